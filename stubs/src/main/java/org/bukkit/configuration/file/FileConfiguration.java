/* Stand-in for the Bukkit API: top-level keys of a YAML file over a plug-in's defaults. */
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values;

	/** Keys missing from values are read from defaults. */
	public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
		this.values = values;
		defaults.forEach(values::putIfAbsent);
	}

	/** Reads a YAML mapping; an empty stream reads as an empty one. */
	public static Map<String, Object> load(InputStream in) {
		Map<String, Object> map = new Yaml().load(in);
		return map == null ? new HashMap<>() : map;
	}

	public boolean contains(String path) {
		return values.containsKey(path);
	}

	public boolean isInt(String path) {
		return values.get(path) instanceof Integer;
	}

	public int getInt(String path) {
		return isInt(path) ? (Integer) values.get(path) : 0;
	}

	public String getString(String path) {
		return Objects.toString(values.get(path), null);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}
}
