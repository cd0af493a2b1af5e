/*
 * Entry point of the plugin: onEnable fills the public static fields that the rest of the code
 * reads as shared state, so that state is ready only once onEnable has reached it. Locales load
 * first. Then a version-specific NMS adapter is chosen from the server's package name, the world
 * name is read from server.properties, and Vault's presence is recorded. After that the config and
 * fake accounts are set up, and the five listeners and two command executors are registered. An
 * unsupported server version disables the plugin before any of the later setup runs. onDisable
 * only hands shutdown to FakeAccount.
 */
package com.solvetix.xpconomy;

import com.solvetix.xpconomy.commands.ExpCommand;
import com.solvetix.xpconomy.commands.XPConomyCommand;
import com.solvetix.xpconomy.config.Config;
import com.solvetix.xpconomy.listeners.CommandListener;
import com.solvetix.xpconomy.listeners.ExpBottleListener;
import com.solvetix.xpconomy.listeners.ExpListener;
import com.solvetix.xpconomy.listeners.PlayerListener;
import com.solvetix.xpconomy.listeners.ProjectileListener;
import com.solvetix.xpconomy.modules.FakeAccount;
import com.solvetix.xpconomy.modules.VaultConnector;
import com.solvetix.xpconomy.nms.NMS;
import com.solvetix.xpconomy.nms.v1_13_R1;
import com.solvetix.xpconomy.nms.v1_13_R2;
import com.solvetix.xpconomy.nms.v1_14_R1;
import com.solvetix.xpconomy.nms.v1_15_R1;
import com.solvetix.xpconomy.nms.v1_16_R1;
import com.solvetix.xpconomy.nms.v1_16_R2;
import com.solvetix.xpconomy.nms.v1_20_R1;
import com.solvetix.xpconomy.storage.LocaleStorage;
import com.solvetix.xpconomy.util.PropertyUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class XPConomy extends JavaPlugin implements Listener {
	/**
	 * Set to this instance in onEnable; the listener and command registrations below pass it as
	 * the owning plugin.
	 */
	public static XPConomy plugin;
	/**
	 * Stays false unless onEnable finds Vault; the static initialiser gives the default.
	 */
	public static boolean econ = false;
	public static VaultConnector vaultConnector;
	public static NMS nms;
	public static Config config;
	public static String level_name;
	public static Logger logger;
	public static String version;
	public static String prefix;
	public static final String pluginname = "XPConomy";
	
	// all supported locales
	public static Map<String, TreeMap<String, String>> locales = new HashMap<>();

	@Override
    public void onEnable() {
		plugin = this;
		logger = plugin.getLogger();
		// Lower-cased plugin name, e.g. "XPConomy" gives "xpconomy".
		prefix = plugin.getName().toLowerCase();
		
		// load locales
		LocaleStorage.loadLocales();

		// find the suffix of server version text
		String packageName = this.getServer().getClass().getPackage().getName();
		// Takes the text after the last dot of the CraftBukkit server package, e.g.
		// "org.bukkit.craftbukkit.v1_20_R1" gives "v1_20_R1", which is matched against the switch
		// cases below.
		version = packageName.substring(packageName.lastIndexOf('.') + 1);
		logger.info(String.format("Using NMS version %s", version));
		// Only the seven listed package suffixes get an adapter; any other value leaves nms null.
		switch (version) {
			case "v1_13_R1" -> nms = new v1_13_R1();
			case "v1_13_R2" -> nms = new v1_13_R2();
			case "v1_14_R1" -> nms = new v1_14_R1();
			case "v1_15_R1" -> nms = new v1_15_R1();
			case "v1_16_R1" -> nms = new v1_16_R1();
			case "v1_16_R2" -> nms = new v1_16_R2();
			case "v1_20_R1" -> nms = new v1_20_R1();
			default -> {
				logger.log(Level.SEVERE, "Error! This plugin only supports Spigot versions 1.13+!");
				logger.log(Level.SEVERE, "Plugin will be disabled!");
				// The return after disabling is needed, because otherwise setup would go on with a
				// null nms; level_name, config and the listeners are then never set.
				getServer().getPluginManager().disablePlugin(plugin);
				return;
			}
		}

		// A relative path, so it resolves against the server process's working directory.
		File serverProperties = new File("server.properties");
		level_name = PropertyUtil.getProperty(serverProperties, "level-name");

		// check for vault
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			logger.log(Level.WARNING, "Warning! Vault plugin missing, economy integration will be disabled!");
		} else {
			econ = true;
		}

		config = new Config();
		// Runs after the Vault check above.
		config.enableEconomy(Config.vault);

		// enable fake accounts
		FakeAccount.onEnable();

		// setup listeners
		getServer().getPluginManager().registerEvents(new CommandListener(), plugin);
		getServer().getPluginManager().registerEvents(new PlayerListener(), plugin);
		getServer().getPluginManager().registerEvents(new ProjectileListener(), plugin);
		getServer().getPluginManager().registerEvents(new ExpBottleListener(), plugin);
		getServer().getPluginManager().registerEvents(new ExpListener(), plugin);
		
		// getCommand returns null for a command the plugin descriptor does not declare, so this
		// fails fast with a NullPointerException instead of failing later.
		Objects.requireNonNull(plugin.getCommand("xpconomy")).setExecutor(new XPConomyCommand());
		Objects.requireNonNull(plugin.getCommand("exp")).setExecutor(new ExpCommand());

	} // onEnable

	@Override
	public void onDisable() {
		// The only shutdown step.
		FakeAccount.onDisable();
	} // onDisable

	public static void main(String[] args) {
	}
	
}
