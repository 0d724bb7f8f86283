/*
 * Runs the plugin's lifecycle and its autobcm command around a single Broadcast built over
 * messages.txt. On enable it applies the interval and prefix from config and may start the
 * broadcast, and it registers itself as the command's executor. The start, stop, refresh and
 * interval subcommands act on that shared Broadcast. Refresh stops it, rereads messages and
 * config, and restarts it only if run-on-enable is set.
 */
package com.belrevo.rmb;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	private Broadcast broadcast;
	private FileConfiguration config;
	
	public Main() {
		config = getConfig();
	}
	
	public static Main getPlugin() {
		return (Main) Bukkit.getPluginManager().getPlugin("AutoBCM");
	}
	
    @Override
    public void onEnable() {
        // The bundled config.yml is written out only when none exists, so the reads below always
        // have a file to work from.
        saveDefaultConfig();
        broadcast = new Broadcast(new MessageFile("messages.txt"));
        
        // The isInt guard means a missing or non-integer value keeps Broadcast's default of 60
        // seconds.
        if(config.isInt("default-interval"))
        	broadcast.setInterval(config.getInt("default-interval"));
        if(config.contains("broadcast-prefix"))
        	broadcast.setPrefix(config.getString("broadcast-prefix"));
        // getBoolean yields false for a missing key, so the broadcast stays idle unless this is
        // set.
        if(config.getBoolean("run-on-enable"))
        	broadcast.start();
        
        getCommand("autobcm").setExecutor(this);
    }
    
    @Override
    public void onDisable() { 
    	broadcast.stop();
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	
    	if(cmd.getName().equalsIgnoreCase("autobcm")) {
    		if(args.length == 0) { //no subcommand
    			sender.sendMessage(ChatColor.RED + "Incorrect usage! /autobcm <start|stop|refresh|interval>");
    			return true;
    		} else if(args[0].equalsIgnoreCase("start")) { //start subcommand
    			if(args.length > 1) {
    				sender.sendMessage("Syntax Error: Too many arguments!");
    			} else if(broadcast.isRunning()) {
    				sender.sendMessage("Error: The broadcast is already running!");
    			} else {
    				// When messages.txt is empty, start returns false and the sender gets no
    				// reply; only the server log shows a warning.
    				if(broadcast.start())
    					sender.sendMessage("Started broadcast.");
    			}
    			return true;
    		} else if(args[0].equalsIgnoreCase("stop")) { //stop subcommand
    			if(args.length > 1) {
    				sender.sendMessage("Syntax Error: Too many arguments!");
    			} else if(!broadcast.isRunning()) {
    				sender.sendMessage("Error: The broadcast is already stopped!");
    			} else {
    				broadcast.stop();
    				sender.sendMessage("Ended broadcast.");
    			}
    			return true;
    		} else if(args[0].equalsIgnoreCase("refresh")) { //refresh subcommand
    			if(args.length > 1) {
    				sender.sendMessage("Synax Error: Too many arguments!");
    			} else {
    				// The broadcast is stopped here, so it stays stopped after reloading unless
    				// run-on-enable is true.
    				broadcast.refresh();
    				
    				//reload config
    				reloadConfig();
    				// This re-fetches config after reloadConfig so the reads below see the
    				// reloaded values.
    				config = getConfig();
    				if(config.isInt("default-interval"))
    		        	broadcast.setInterval(config.getInt("default-interval"));
    		        if(config.contains("broadcast-prefix"))
    		        	broadcast.setPrefix(config.getString("broadcast-prefix"));
    		        if(config.getBoolean("run-on-enable"))
    		        	broadcast.start();
    		        
    				sender.sendMessage("Reloaded AutoBCM!");
    			}
    			return true;
    		} else if(args[0].equalsIgnoreCase("interval")) {
    			if(args.length > 2) {
    				sender.sendMessage("Synax Error: Too many arguments!");
    			} else if(args.length == 2) {
    				int num;
    				
    				try {
    					num = Integer.parseInt(args[1]);
    				} catch(NumberFormatException err) {
    					num = -1;
    				}
    				// Non-numbers become -1 above and fail this check along with zero and
    				// negatives. For example, "abc" gives an error, while "30" sets a broadcast
    				// every 30 one-second timer runs.
    				if(num > 0) {
    					broadcast.setInterval(Integer.parseInt(args[1]));
    					sender.sendMessage("Set the message interval to every "+args[1]+" second(s).");
    				} else {
    					sender.sendMessage("Error! The second argument has to be a positive integer!");
    				}
    			} else {
    				sender.sendMessage("The current interval is "+broadcast.getInterval()+" second(s).");
    			}
    			return true;
    		}
    	}
    	// Unknown subcommands fall through to false, telling Bukkit the command was not handled.
    	return false;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command c, String alias, String[] args) {
    	if(c.getName().equalsIgnoreCase("autobcm")) {
    		List<String> l = new ArrayList<String>();
    		// Suggestions are given only for the first argument. Later positions get an empty list
    		// rather than Bukkit's default completion.
    		if(args.length == 1) {
    			l.add("start");
    			l.add("stop");
    			l.add("refresh");
    			l.add("interval");
    		}
    		return l;
    	}
    	return null;
    }
    
}
