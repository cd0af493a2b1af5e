// Stand-in for the Minecraft server (CraftBukkit, revision v1_20_R1): it runs in the working directory
// (server.properties, the world named by level-name, plugins/<name>/ as each plugin's data folder), loads the
// plugins whose plugin.yml is on the classpath, keeps the players (those of the world's data files included),
// dispatches commands and ticks.
package org.bukkit.craftbukkit.v1_20_R1;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.nbt.BinaryTagIO;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server {
	final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final World world;

	/** Starts in the working directory and enables the plugins. */
	public CraftServer(PrintStream out) throws IOException {
		this.out = out;
		Bukkit.setServer(this);
		File file = new File("server.properties");
		if (!file.exists()) Files.writeString(file.toPath(), "level-name=world\n");
		Properties properties = new Properties();
		try (Reader reader = new FileReader(file)) {
			properties.load(reader);
		}
		String levelName = properties.getProperty("level-name", "world");
		world = new World(levelName, new File(levelName));
		File[] dataFiles = new File(world.getWorldFolder(), "playerdata").listFiles((folder, name) -> name.endsWith(".dat"));
		for (File dataFile : dataFiles == null ? new File[0] : dataFiles) {
			String name = BinaryTagIO.reader().read(dataFile.toPath(), BinaryTagIO.Compression.GZIP).getCompound("bukkit").getString("lastKnownName");
			if (!name.isEmpty()) players.put(name, new Player(this, name, world.getWorldFolder(), out));
		}
		Map<String, Map<String, Object>> found = new LinkedHashMap<>();
		for (URL url : Collections.list(getClass().getClassLoader().getResources("plugin.yml"))) {
			try (InputStream in = url.openStream()) {
				Map<String, Object> description = new Yaml().load(in);
				found.put((String) description.get("name"), description);
			}
		}
		for (String name : new ArrayList<>(found.keySet())) enable(name, found);
	}

	/** Enables a plugin after the plugins it softdepends on. */
	@SuppressWarnings("unchecked")
	private void enable(String name, Map<String, Map<String, Object>> found) {
		Map<String, Object> description = found.remove(name);
		if (description == null) return;
		// Only softdepend orders loading here; Bukkit also honours depend and loadbefore, and
		// refuses a plugin whose depend is missing.
		for (Object dependency : (List<Object>) description.getOrDefault("softdepend", List.of())) enable((String) dependency, found);
		try {
			JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
			// A command with no usage gets the text null here; Bukkit uses /name.
			Map<String, PluginCommand> commands = new LinkedHashMap<>();
			((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, entry) ->
					commands.put(command, new PluginCommand(command, String.valueOf(entry.get("usage")), plugin)));
			plugin.init(this, name, new File("plugins", name), commands, logger(name));
			pluginManager.enablePlugin(plugin);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Could not load plugin " + name, e);
		}
	}

	private Logger logger(String name) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) { out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()); }

			@Override
			public void flush() {}

			@Override
			public void close() {}
		});
		return logger;
	}

	@Override
	public PluginManager getPluginManager() { return pluginManager; }

	@Override
	public ServicesManager getServicesManager() { return servicesManager; }

	@Override
	public OfflinePlayer getOfflinePlayer(UUID uuid) {
		// An unknown UUID gives null here; Bukkit always returns an OfflinePlayer, one that has
		// never played.
		return players.values().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
	}

	/** Every player who has played in the world, online or not. */
	@Override
	public OfflinePlayer[] getOfflinePlayers() { return players.values().toArray(new OfflinePlayer[0]); }

	@Override
	public Collection<Player> getOnlinePlayers() { return players.values().stream().filter(Player::isOnline).toList(); }

	@Override
	public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

	/** A player who has played in the world, or null. */
	public Player getPlayer(String name) { return players.get(name); }

	public Player join(String name) throws IOException {
		Player player = players.computeIfAbsent(name, n -> new Player(this, n, world.getWorldFolder(), out));
		player.join();
		return player;
	}

	/** Runs a command line (without its slash) for the sender, as its plugin's command. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			PluginCommand command = plugin.getCommand(words[0].toLowerCase());
			if (command != null && command.execute(sender, words[0], args)) return;
		}
		// Only plugin commands exist here, so the server's own commands, such as help, get this
		// reply.
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
	}

	/** One server tick: a player whose level differs from the last tick gets PlayerLevelChangeEvent. */
	public void tick() {
		for (Player player : getOnlinePlayers()) {
			int old = player.tick();
			if (old != player.getLevel()) pluginManager.callEvent(new PlayerLevelChangeEvent(player, old, player.getLevel()));
		}
	}

	/** Saves the online players and disables the plugins, the last enabled first. */
	public void stop() {
		getOnlinePlayers().forEach(Player::saveData);
		List<JavaPlugin> plugins = pluginManager.getPlugins();
		Collections.reverse(plugins);
		plugins.forEach(pluginManager::disablePlugin);
	}
}
