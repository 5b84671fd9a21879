// Stand-in for Bukkit's InvalidDescriptionException: a plug-in file without a plugin.yml.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {

	public InvalidDescriptionException(String message) {
		super(message);
	}
}
