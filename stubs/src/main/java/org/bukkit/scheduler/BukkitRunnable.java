// Stand-in for Bukkit's org.bukkit.scheduler.BukkitRunnable: a task the scheduler runs.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	/** Runs the task on a thread of its own. */
	public void runTaskAsynchronously(Plugin plugin) {
		new Thread(this, plugin.getName() + " async task").start();
	}
}
