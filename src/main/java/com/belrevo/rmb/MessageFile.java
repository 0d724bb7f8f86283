package com.belrevo.rmb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class MessageFile {

	private static Main plugin = (Main) Bukkit.getPluginManager().getPlugin("AutoBCM");
	private File messageFile;
	private List<String> messages;
	
	private int line = 0; //current line (of message)
	
	/**
	 * A missing file is created empty, so start refuses to run until lines are added.
	 */
	public MessageFile(String fname) {
		messageFile = new File(plugin.getDataFolder(), fname);
		messages = new ArrayList<String>();
		
		Bukkit.getLogger().info(""+messageFile.exists());
		try {
			if(!messageFile.exists()) {
				Bukkit.getLogger().info("No \"messages.txt\" was found! Creating a blank one!");
				messageFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateMessageList();
	}
	
	/**
	 * Preload the list of messages from the file.
	 */
	public void updateMessageList() {
	
		if(messageFile.canRead()) {
			messages.clear();
			try {
				// Every line, blank ones included, becomes one message. The position restarts at
				// the first line. If reading fails, the list stays empty.
				line = 0;
				messages = Files.readAllLines(Paths.get(messageFile.getPath()), StandardCharsets.UTF_8);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Retrieve the next message from the list.
	 * @return the current line of the file; the position wraps around to the first line after the last one.
	 */
	public String nextMessage() {
		// Needs at least one message. With three lines, line goes 0, 1, 2, then wraps back to 0.
		String s = messages.get(line);
		
		line = (line+1)%(messages.size());
		return s;
	}
	
	public int messageCount() {
		return messages.size();
	}
	
	public List<String> getMessages() {
		return messages;
	}
	
}
