/* Stand-in for the Bukkit API: a task for the stand-in server's ticks. */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

	/** Runs after delay ticks, then every period ticks. */
	public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
		BukkitTask task = new BukkitTask(this, delay, period);
		Bukkit.getServer().tasks.add(task);
		return task;
	}
}
