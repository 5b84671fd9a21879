// Stand-in for Bukkit's BukkitTask: a task on the server's scheduler, run once its delay and then
// each period has passed.
package org.bukkit.scheduler;

/**
 * A class here with no cancel(), unlike Bukkit's BukkitTask interface.
 */
public class BukkitTask {

	private final int taskId;
	private final Runnable task;
	private final long period;
	private long nextRun;

	public BukkitTask(int taskId, Runnable task, long firstRun, long period) {
		this.taskId = taskId;
		this.task = task;
		this.nextRun = firstRun;
		this.period = period;
	}

	public int getTaskId() {
		return taskId;
	}

	public void tick(long currentTick) {
		if (currentTick == nextRun) {
			nextRun += period;
			task.run();
		}
	}
}
