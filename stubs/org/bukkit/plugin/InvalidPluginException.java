// Stand-in for Bukkit's InvalidPluginException: a plug-in file that cannot be read.
package org.bukkit.plugin;

public class InvalidPluginException extends Exception {

	public InvalidPluginException(Throwable cause) {
		super(cause);
	}
}
