/* Stand-in for the Bukkit API: a plug-in, named by the plugin.yml beside its classes. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

	/**
	 * The name is read from plugin.yml at construction and the data folder comes from the current
	 * server; Bukkit instead supplies these through its plug-in class loader and refuses a plug-in
	 * built any other way.
	 */
	private final String name = (String) FileConfiguration.load(getResource("plugin.yml")).get("name");
	private final File dataFolder = new File(Bukkit.getServer().folder, name);
	private FileConfiguration config;

	public String getName() {
		return name;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public InputStream getResource(String file) {
		return getClass().getClassLoader().getResourceAsStream(file);
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	/** Reads config.yml from the data folder anew, over the jar's config.yml. */
	public void reloadConfig() {
		File file = new File(dataFolder, "config.yml");
		try (InputStream in = file.exists() ? new FileInputStream(file) : InputStream.nullInputStream()) {
			config = new FileConfiguration(FileConfiguration.load(in), FileConfiguration.load(getResource("config.yml")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists())
			try (InputStream in = getResource("config.yml")) {
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
	}

	public Command getCommand(String name) {
		return Bukkit.getServer().commands.get(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		return null;
	}
}
