// Stand-in for Bukkit's org.bukkit.entity.Player and CraftBukkit's player behind it: an offline-mode player
// with level, progress and total experience, a main hand, an op flag, and a data file
// <world>/playerdata/<uuid>.dat (GZIP NBT) that holds XpLevel, XpP, XpTotal and bukkit.lastKnownName among
// its other tags.
package org.bukkit.entity;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;

public class Player extends Entity implements OfflinePlayer, CommandSender, ProjectileSource {
	private final Server server;
	private final String name;
	private final UUID uuid;
	private final File dataFile;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private boolean online;
	private boolean op;
	private int level;
	private float exp;
	private int totalExperience;
	private int tickedLevel;

	public Player(Server server, String name, File worldFolder, PrintStream out) {
		this.server = server;
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.dataFile = new File(worldFolder, "playerdata" + File.separator + uuid + ".dat");
		this.out = out;
	}

	@Override
	public UUID getUniqueId() { return uuid; }

	@Override
	public String getName() { return name; }

	@Override
	public boolean isOnline() { return online; }

	@Override
	public Player getPlayer() { return online ? this : null; }

	@Override
	public void sendMessage(String message) { out.println("[" + name + "] " + message); }

	/** No permissions plugin runs here: every permission is granted to ops alone, the default. */
	public boolean hasPermission(String permission) { return op; }

	public boolean isOp() { return op; }

	public void setOp(boolean op) { this.op = op; }

	public Server getServer() { return server; }

	public PlayerInventory getInventory() { return inventory; }

	public int getLevel() { return level; }

	/** Leaves the total as it is. */
	public void setLevel(int level) { this.level = level; }

	/** Progress towards the next level, 0 to 1. */
	public float getExp() { return exp; }

	public void setExp(float exp) { this.exp = exp; }

	public int getTotalExperience() { return totalExperience; }

	public void setTotalExperience(int total) { totalExperience = total; }

	/** Picks up experience: the progress fills at the vanilla cost of each level. */
	public void giveExp(int amount) {
		// A negative amount here only lowers the progress, even below 0, and never the level; the
		// vanilla server takes levels off instead.
		totalExperience += amount;
		exp += (float) amount / expToLevel();
		while (exp >= 1) {
			exp = (exp - 1) * expToLevel();
			level++;
			exp /= expToLevel();
		}
	}

	private int expToLevel() {
		return level >= 30 ? 9 * level - 158 : level >= 15 ? 5 * level - 38 : 2 * level + 7;
	}

	/** Writes the experience and the name into the data file and keeps its other tags. */
	public void saveData() {
		try {
			dataFile.getParentFile().mkdirs();
			CompoundBinaryTag tag = dataFile.exists() ? BinaryTagIO.reader().read(dataFile.toPath(), BinaryTagIO.Compression.GZIP) : CompoundBinaryTag.empty();
			tag = tag.putInt("XpLevel", level).putFloat("XpP", exp).putInt("XpTotal", totalExperience)
					.put("bukkit", tag.getCompound("bukkit").putString("lastKnownName", name));
			BinaryTagIO.writer().write(tag, dataFile.toPath(), BinaryTagIO.Compression.GZIP);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Joins, with the experience of the data file when there is one. */
	public void join() throws IOException {
		if (dataFile.exists()) {
			CompoundBinaryTag tag = BinaryTagIO.reader().read(dataFile.toPath(), BinaryTagIO.Compression.GZIP);
			level = tag.getInt("XpLevel");
			exp = tag.getFloat("XpP");
			totalExperience = tag.getInt("XpTotal");
		}
		tickedLevel = level;
		online = true;
	}

	public void quit() {
		saveData();
		online = false;
	}

	/** The level at the last tick; the tick then takes the current one. */
	public int tick() {
		int old = tickedLevel;
		tickedLevel = level;
		return old;
	}
}
