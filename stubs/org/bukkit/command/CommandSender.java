// Stand-in for Bukkit's CommandSender: the console or a player, who is answered by messages.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);
}
