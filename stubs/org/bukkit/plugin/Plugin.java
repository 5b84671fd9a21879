// Stand-in for Bukkit's Plugin: what the server knows of a plug-in.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

	String getName();

	Server getServer();

	void onEnable();

	void onDisable();
}
