/* Stand-in for the Bukkit API: the members AutoBCM calls, served by the stand-in Server. */
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.CommandSender;

public final class Bukkit {

	static Server server;

	public static Server getServer() {
		return server;
	}

	/** The stand-in server is its own plug-in manager. */
	public static Server getPluginManager() {
		return server;
	}

	public static Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	/** There are no players, so a broadcast reaches the console alone. */
	public static void broadcastMessage(String message) {
		server.console.sendMessage(message);
	}
}
