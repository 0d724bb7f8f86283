package com.belrevo.rmb;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Broadcast {

	private static Main plugin = (Main) Bukkit.getPluginManager().getPlugin("AutoBCM");
	private int interval = 60;
	private int tick = 0;
	private MessageFile messageFile;
	private BukkitTask task;
	private String prefix = "";
	
	private boolean running = false;
	
	public Broadcast(MessageFile messageFile) {
		this.messageFile = messageFile;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public int getInterval() {
		return interval;
	}
	
	public void setInterval(int num) {
		interval = num;
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	/**
	 * Starts the broadcast.
	 * @return true if the broadcast was successfully started or false if the runner was already running or there are no messages.
	 */
	public boolean start() {
		if(!running) {
			if(messageFile.messageCount() < 1) {
				Bukkit.getLogger().warning("There are no messages in \"messages.txt\"! Unable to start broadcast.");
				return false;
			}
			
			
			running = true;
			tick = 0;
			// Runs every 20 server ticks, one second at normal speed, so the interval counts
			// seconds. The first run comes without delay.
			task = new BukkitRunnable() {
				public void run() {
					tick++;
					if(tick >= interval) {
						String message = messageFile.nextMessage();
						// A line starting with '/' runs as a console command with the slash
						// removed instead of being broadcast.
						if(message.startsWith("/")) {
							Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), message.substring(1));
						} else {
							if(prefix.length() > 0)
								message = prefix + "§r " + message;
							
							// This comes after the prefix is joined so '&' codes in the prefix are
							// converted too.
							message = message.replace('&', '§');
							Bukkit.broadcastMessage(message);
						}
					}
					// Resets tick after a send: with interval 60, tick 60 sends and becomes 0. The
					// field is read on every run, so a new interval applies without restarting the
					// task.
					tick = tick % interval;
				}
			}.runTaskTimer(plugin, 0, 20);
			return true;
		}
		return false;
	}
	
	/**
	 * Stops the broadcast.
	 * @return true if the broadcast was successfully stopped or false if the runner was already stopped.
	 */
	public boolean stop() {
		if(running) {
			running = false;
			task.cancel();
			return true;
		}
		return false;
	}
	
	/**
	 * Stops the broadcast if running and reloads the message list in "messages.txt".
	 */
	public void refresh() {
		stop();
		messageFile.updateMessageList();
	}
}
