/* Stand-in for a Minecraft server running Bukkit plug-ins, which no registry here serves: loads
 * the jars in plugins/, runs 20 ticks a second and takes console commands from standard input. */
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {

	public final File folder;
	public final Map<String, Command> commands = new HashMap<>();
	public final List<BukkitTask> tasks = new ArrayList<>();
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	final CommandSender console = message -> System.out.println(message);

	/** A server whose plug-ins keep their data in folder. */
	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	/** Loads the plug-in that the loader's plugin.yml names, registers it and its commands, then enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description = FileConfiguration.load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugins.put(plugin.getName(), plugin);
		((Map<String, Map<String, String>>) description.get("commands"))
				.forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"), plugin)));
		plugin.onEnable();
		return plugin;
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Runs a command line; the command's usage is the reply when its plug-in returns false. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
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

	/** One server tick: every task that is due runs. */
	public void tick() {
		for (BukkitTask task : new ArrayList<>(tasks))
			task.tick();
		tasks.removeIf(BukkitTask::isCancelled);
	}

	public void stop() {
		plugins.values().forEach(JavaPlugin::onDisable);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = new Server(new File("plugins"));
		File[] jars = server.folder.listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars)
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine())
				lines.add(in.nextLine());
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (true) {
			for (String line; (line = lines.poll()) != null;) {
				line = line.startsWith("/") ? line.substring(1) : line;
				if (line.equals("stop")) {
					server.stop();
					return;
				}
				if (line.endsWith("\t"))
					System.out.println(server.tabComplete(server.console, line.substring(0, line.length() - 1)));
				else
					server.dispatchCommand(server.console, line);
			}
			server.tick();
			Thread.sleep(50);
		}
	}
}
