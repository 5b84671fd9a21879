// Stand-in for the Bukkit server: its plug-in and services managers, the commands that plug-ins
// declare, its logger, and a scheduler that counts the server ticks (20 a second) that the host
// advances.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitTask;

public class Server {

	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<BukkitTask> tasks = new ArrayList<>();
	private long currentTick = 0;

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	/**
	 * A fixed value; Bukkit reports the running version.
	 */
	public String getBukkitVersion() {
		return "1.7.9-R0.2";
	}

	public void registerCommand(PluginCommand command) {
		commands.put(command.getName(), command);
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	// Runs a command line such as "payment info Steve"; false when no enabled plug-in offers it.
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/**
	 * Bukkit schedules through getScheduler(), not on the server.
	 */
	public BukkitTask scheduleTask(Runnable task, long delay, long period) {
		BukkitTask scheduled = new BukkitTask(tasks.size() + 1, task, currentTick + delay, period);
		tasks.add(scheduled);
		return scheduled;
	}

	public void tick(long ticks) {
		for (long i = 0; i < ticks; i++) {
			currentTick++;
			for (BukkitTask task : List.copyOf(tasks))
				task.tick(currentTick);
		}
	}
}
