/* Stand-in for the Bukkit API: a command from a plugin.yml and the plug-in that runs it. */
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {

	private final String name;
	public final String usage;
	public JavaPlugin executor;

	public Command(String name, String usage, JavaPlugin executor) {
		this.name = name;
		this.usage = usage;
		this.executor = executor;
	}

	public String getName() {
		return name;
	}

	public void setExecutor(JavaPlugin executor) {
		this.executor = executor;
	}
}
