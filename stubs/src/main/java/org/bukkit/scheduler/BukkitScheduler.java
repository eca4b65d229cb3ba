// Stand-in for the Bukkit API, not the real thing (see README.md): runs tasks when the server's clock has
// advanced by their delay, in ticks (20 a second).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private long clock = 0;
	private int scheduled = 0;
	private final List<Long> due = new ArrayList<Long>();
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	/**
	 * The plugin argument is ignored, though Bukkit checks that it is enabled, and no task can be
	 * cancelled.
	 */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		due.add(clock + delay);
		tasks.add(task);
		scheduled++;
		return scheduled;
	}

	// Tick by tick, so that a task scheduled by a task runs on time too.
	public void advance(long ticks) {
		for (long tick = 0; tick < ticks; tick++) {
			clock++;
			for (int index = 0; index < tasks.size(); index++) {
				if (due.get(index) <= clock) {
					Runnable task = tasks.remove(index);
					due.remove(index);
					index--;
					task.run();
				}
			}
		}
	}
}
