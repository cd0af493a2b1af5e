// The one implementation behind the stand-ins for the server's NBT compound (net.minecraft.server.REV.NBTTagCompound
// and net.minecraft.nbt.NBTTagCompound of each revision): an item's tags, held by adventure-nbt.
package org.bukkit.craftbukkit.nms;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;

public class NmsTagCompound {
	CompoundBinaryTag tag = CompoundBinaryTag.empty();

	/** True when the key holds a tag of that NBT type id (3 is int). */
	public boolean hasKeyOfType(String key, int type) {
		BinaryTag value = tag.get(key);
		// Unlike the server, 99 matches no number here.
		return value != null && value.type().id() == type;
	}

	public int getInt(String key) { return tag.getInt(key); }

	public void setInt(String key, int value) { tag = tag.putInt(key, value); }
}
