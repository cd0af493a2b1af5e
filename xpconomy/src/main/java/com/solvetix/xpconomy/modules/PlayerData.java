/*
 * Reads and writes a player's experience fields directly in the world's saved player data file, an
 * NBT compound stored gzip-compressed under the world's playerdata folder. Each public method
 * builds the file path from the UUID and calls flushPlayerData, so an online player who has no
 * file yet gets one saved first. It then decodes the root compound. The read methods return one
 * field each and use -1 for any failure. The write methods read the whole compound, add the new
 * values to it and write it back over the same file.
 */
package com.solvetix.xpconomy.modules;

import com.solvetix.xpconomy.XPConomy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.jnbt.CompoundTag;
import org.jnbt.FloatTag;
import org.jnbt.IntTag;
import org.jnbt.NBTCompression;
import org.jnbt.NBTInputStream;
import org.jnbt.NBTOutputStream;

public class PlayerData
{
	/**
	 * Acts only when the file is absent and the player is online; an existing file is read as it
	 * stands, without a fresh save.
	 */
	public static void flushPlayerData(UUID uuid, String fname)
	{
		// If the .dat file is missing and the player is logged in,
		// trigger a save of the player's data before reading.
		Server server = XPConomy.plugin.getServer();
		OfflinePlayer op = server.getOfflinePlayer(uuid);
		File f = new File(fname);
		if ((!f.exists()) && (op.isOnline())) {
			Player player = op.getPlayer();
			if (player != null) player.saveData();
		}
	}

	/**
	 * Returns null when no world named XPConomy.level_name is loaded; the read methods then return
	 * -1 and the write methods return true without touching any file. For a world folder "world"
	 * and UUID u, the result is world/playerdata/u.dat joined with the platform separator.
	 */
	private static String getDataFileName(UUID uuid)
	{
		Server server = XPConomy.plugin.getServer();
		World world = server.getWorld(XPConomy.level_name);
		if (world != null) {
			String path = world.getWorldFolder().getPath();
			return (path + File.separator + "playerdata" + File.separator + String.format("%s.dat", uuid.toString()));
		}
		return null;
	}

	/**
	 * Returns -1 when the world is unknown, the file cannot be opened, is empty or fails to
	 * decode. Returns 0 when the compound has no XpLevel entry or that entry is not an int.
	 */
	public static int readXpLevel(UUID uuid)
	{
		String fname = getDataFileName(uuid);
		if (fname != null) {
			flushPlayerData(uuid, fname);
			try {
				FileInputStream fis = new FileInputStream(fname);
				// An available() of zero means an empty file, so no decoding is tried and the
				// method falls through to -1.
				if (fis.available() > 0) {
					try {
						NBTInputStream nbt = new NBTInputStream(fis, NBTCompression.GZIP);
						CompoundTag tag = (CompoundTag)nbt.readTag();
						int xp_level = (tag.getTag("XpLevel") instanceof IntTag) ? ((IntTag)tag.getTag("XpLevel")).getValue() : 0;
						nbt.close();
						return xp_level;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		else
			return -1;
	}

	/**
	 * Follows the same flow as readXpLevel for the float XpP entry. It returns -1.0f on failure
	 * and 0.0f when the entry is missing or is not a float.
	 */
	public static float readXpP(UUID uuid)
	{
		String fname = getDataFileName(uuid);
		if (fname != null) {
			flushPlayerData(uuid, fname);
			try {
				FileInputStream fis = new FileInputStream(fname);
				if (fis.available() > 0) {
					try {
						NBTInputStream nbt = new NBTInputStream(fis, NBTCompression.GZIP);
						CompoundTag tag = (CompoundTag)nbt.readTag();
						float xp_progress = (tag.getTag("XpP") instanceof FloatTag) ? ((FloatTag)tag.getTag("XpP")).getValue() : 0.0f;
						nbt.close();
						return xp_progress;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1.0f;
		}
		else
			return -1.0f;
	}

	/**
	 * Follows the same flow as readXpLevel for the int XpTotal entry, with -1 on failure and 0
	 * when the entry is missing or not an int.
	 */
	public static int readXpTotal(UUID uuid)
	{
		String fname = getDataFileName(uuid);
		if (fname != null) {
			flushPlayerData(uuid, fname);
			try {
				FileInputStream fis = new FileInputStream(fname);
				if (fis.available() > 0) {
					try {
						NBTInputStream nbt = new NBTInputStream(fis, NBTCompression.GZIP);
						CompoundTag tag = (CompoundTag)nbt.readTag();
						int xp_total = (tag.getTag("XpTotal") instanceof IntTag) ? ((IntTag)tag.getTag("XpTotal")).getValue() : 0;
						nbt.close();
						return xp_total;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		else
			return -1;
    }

	/**
	 * Returns false when the existing file cannot be opened or decoded, or when writing fails. The
	 * input stream is closed before the output stream opens the same file, because
	 * FileOutputStream truncates the file as it opens.
	 */
	public static boolean writeXp(UUID uuid, Float exp, int expLevel, int expTotal)
	{
		String fname = getDataFileName(uuid);
		if (fname != null) {
			flushPlayerData(uuid, fname);
			CompoundTag tag = null;
			// try to open the file for reading
			try {
				FileInputStream fis = new FileInputStream(fname);
				// An empty file leaves tag null. The file is then reopened for writing and closed
				// with no tag written, and true is still returned.
				if (fis.available() > 0) {
					try {
						NBTInputStream in = new NBTInputStream(fis, NBTCompression.GZIP);
						tag = (CompoundTag)in.readTag();
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
						fis.close();
						return false;
					}
				}
				fis.close();
				// try to open the file for writing
				FileOutputStream fos = new FileOutputStream(fname);
				NBTOutputStream out = new NBTOutputStream(fos, NBTCompression.GZIP);
				// update the tag values
				if (tag != null) {
					IntTag xpLevel = new IntTag("XpLevel", expLevel);
					FloatTag xpP = new FloatTag("XpP", exp);
					IntTag xpTotal = new IntTag("XpTotal", expTotal);
					// Each new tag carries the name of an existing entry. The rest of the compound
					// read from the file is written back along with them.
					tag.addTag(xpLevel);
					tag.addTag(xpP);
					tag.addTag(xpTotal);
					// write the updated tag data
					out.writeTag(tag);
				}
				out.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		else
			return true;
	}

	/**
	 * Uses the same read-then-rewrite sequence as writeXp but adds only XpTotal. The level and
	 * progress entries stay as they were read.
	 */
	public static boolean writeXpTotal(UUID uuid, int expTotal)
	{
		String fname = getDataFileName(uuid);
		if (fname != null) {
			flushPlayerData(uuid, fname);
			CompoundTag tag = null;
			// try to open the file for reading
			try {
				FileInputStream fis = new FileInputStream(fname);
				if (fis.available() > 0) {
					try {
						NBTInputStream in = new NBTInputStream(fis, NBTCompression.GZIP);
						tag = (CompoundTag)in.readTag();
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
						fis.close();
						return false;
					}
				}
				fis.close();
				// try to open the file for writing
				FileOutputStream fos = new FileOutputStream(fname);
				NBTOutputStream out = new NBTOutputStream(fos, NBTCompression.GZIP);
				// update the tag values
				if (tag != null) {
					IntTag xpTotal = new IntTag("XpTotal", expTotal);
					tag.addTag(xpTotal);
					// write the updated tag data
					out.writeTag(tag);
				}
				out.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		else
			return true;
    }
}
