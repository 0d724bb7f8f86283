/* Stand-in for a Minecraft server, which no registry serves: loads the jars in plugins/, runs 20
 * ticks a second and takes console commands from standard input. */
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {

	public final File folder;
	public final Map<String, Command> commands = new HashMap<>();
	public final List<BukkitTask> tasks = new ArrayList<>();
	private final Map<String, JavaPlugin> plugins = new HashMap<>();
	final CommandSender console = message -> System.out.println(message);

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	/** Loads, registers and enables the plug-in that the loader's plugin.yml names. */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description = FileConfiguration.load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugins.put(plugin.getName(), plugin);
		((Map<String, Map<String, String>>) description.get("commands"))
				.forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"), plugin)));
		plugin.onEnable();
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Runs a command line; the command's usage is the reply when its plug-in returns false. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		// Looks up the first word exactly as typed, with no aliases and no lower-casing, both of
		// which Bukkit's command map applies.
		Command command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command \"" + words[0] + "\".");
			return false;
		}
		if (!command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
			sender.sendMessage(command.usage.replace("<command>", words[0]));
		return true;
	}

	/** The completions for the last word of a command line. */
	public List<String> tabComplete(CommandSender sender, String line) {
		String[] words = line.split(" ", -1);
		Command command = commands.get(words[0]);
		return command == null ? List.of() : command.executor.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void tick() {
		for (BukkitTask task : new ArrayList<>(tasks))
			task.tick();
		tasks.removeIf(BukkitTask::isCancelled);
	}

	public void stop() {
		// Only calls each plug-in's onDisable; Bukkit also cancels a disabled plug-in's scheduled
		// tasks, while here they stay in tasks and keep ticking.
		plugins.values().forEach(JavaPlugin::onDisable);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		File[] jars = server.folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		Timer ticks = new Timer();
		ticks.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				synchronized (server) {
					server.tick();
				}
			}
		}, 0, 50);
		Scanner in = new Scanner(System.in);
		for (String line; in.hasNextLine() && !(line = in.nextLine().replaceFirst("^/", "")).equals("stop");)
			synchronized (server) {
				if (line.endsWith("\t"))
					System.out.println(server.tabComplete(server.console, line.replace("\t", "")));
				else
					server.dispatchCommand(server.console, line);
			}
		synchronized (server) {
			ticks.cancel();
			server.stop();
		}
	}
}
