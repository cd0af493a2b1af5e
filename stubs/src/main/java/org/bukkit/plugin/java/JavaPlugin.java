// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin: a plugin's name, data folder, config, resources,
// commands and logger, as the server hands them over when it loads the plugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private File dataFolder;
	private Map<String, PluginCommand> commands;
	private Logger logger;
	private FileConfiguration config;
	private boolean enabled;

	public final void init(Server server, String name, File dataFolder, Map<String, PluginCommand> commands, Logger logger) {
		this.server = server;
		this.name = name;
		this.dataFolder = dataFolder;
		this.commands = commands;
		this.logger = logger;
	}

	public void onEnable() {}

	public void onDisable() {}

	/** Marks the plugin, then calls onEnable or onDisable. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) onEnable(); else onDisable();
		}
	}

	@Override
	public boolean isEnabled() { return enabled; }

	@Override
	public String getName() { return name; }

	public Server getServer() { return server; }

	public Logger getLogger() { return logger; }

	public File getDataFolder() { return dataFolder; }

	/** The command that plugin.yml declares, or null. */
	public PluginCommand getCommand(String name) { return commands.get(name); }

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/** Reads config.yml of the data folder again, with the bundled config.yml as defaults. */
	public void reloadConfig() {
		config = FileConfiguration.load(new File(dataFolder, "config.yml"), getClass().getResourceAsStream("/config.yml"));
	}

	public void saveConfig() { getConfig().save(new File(dataFolder, "config.yml")); }

	/** Copies a bundled resource into the data folder; an existing file is kept unless replace. */
	public void saveResource(String path, boolean replace) {
		File file = new File(dataFolder, path);
		if (file.exists() && !replace) return;
		file.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/" + path)) {
			if (in == null) throw new IllegalArgumentException("The plugin holds no resource " + path);
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
