// Stand-in for Bukkit's BukkitRunnable: a task that schedules itself on the plug-in's server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	// Delay and period are counted in server ticks; the stand-in runs the task on the ticking thread.
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
		return plugin.getServer().scheduleTask(this, delay, period);
	}
}
