// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration (as YamlConfiguration): nested YAML
// keys addressed by dotted paths, with the plugin's bundled file as defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {
	private final Map<String, Object> root;
	private final FileConfiguration defaults;
	private boolean copyDefaults;

	private FileConfiguration(Map<String, Object> root, FileConfiguration defaults) {
		this.root = root;
		this.defaults = defaults;
	}

	/** Reads the file (missing: empty), with the YAML of defaults (may be null) as its defaults. */
	public static FileConfiguration load(File file, InputStream defaults) {
		try {
			Map<String, Object> root = file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<>();
			return new FileConfiguration(root, defaults == null ? null : new FileConfiguration(read(defaults), null));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Map<String, Object> read(InputStream in) throws IOException {
		try (in) {
			Map<String, Object> map = new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	/** Writes the file; with copyDefaults on, the defaults it lacks are written into it. */
	public void save(File file) {
		if (copyDefaults && defaults != null) merge(root, defaults.root);
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new FileWriter(file)) {
			new Yaml(options).dump(root, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		from.forEach((key, value) -> {
			Object have = into.putIfAbsent(key, value);
			if (have instanceof Map && value instanceof Map) merge((Map<String, Object>) have, (Map<String, Object>) value);
		});
	}

	private Object get(String path) {
		Object node = root;
		for (String key : path.split("\\.")) node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
		return node == null && defaults != null ? defaults.get(path) : node;
	}

	/** True when the file or the defaults hold the path. */
	public boolean contains(String path) { return get(path) != null; }

	/**
	 * A value that is not a number gives 0 here even when the defaults hold a number; Bukkit
	 * returns that default instead.
	 */
	public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }

	public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }

	public String getString(String path) { return getString(path, null); }

	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	/**
	 * Bukkit removes the key when the value is null; this stub stores the null.
	 */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++) {
			// A dotted part that already holds a non-map value throws ClassCastException here;
			// Bukkit replaces it with a new section.
			node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
		}
		node.put(keys[keys.length - 1], value);
	}

	public Options options() { return new Options(); }

	public class Options {
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}
}
