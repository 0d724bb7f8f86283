/* Stand-in for the Bukkit API: a scheduled task. */
package org.bukkit.scheduler;

import java.util.logging.Level;

import org.bukkit.Bukkit;

public class BukkitTask {

	private final Runnable runnable;
	private final long period;
	private long wait;
	private boolean cancelled;

	BukkitTask(Runnable runnable, long delay, long period) {
		this.runnable = runnable;
		this.wait = delay;
		this.period = period;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Called once a tick: runs the task when it is due. One that throws keeps its schedule. */
	public void tick() {
		if (cancelled || wait-- > 0)
			return;
		wait = period - 1;
		try {
			runnable.run();
		} catch (RuntimeException e) {
			Bukkit.getLogger().log(Level.SEVERE, "A task threw an exception", e);
		}
	}
}
