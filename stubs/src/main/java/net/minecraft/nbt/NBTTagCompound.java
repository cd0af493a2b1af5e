// Stand-in for the 1.20 server's net.minecraft.nbt.NBTTagCompound, with the obfuscated names the 1.20 adapter calls.
package net.minecraft.nbt;

import org.bukkit.craftbukkit.nms.NmsTagCompound;

public class NBTTagCompound extends NmsTagCompound {
	/** Has key of type. */
	public boolean b(String key, int type) { return hasKeyOfType(key, type); }

	/** Get int. */
	public int h(String key) { return getInt(key); }

	/** Set int. */
	public void a(String key, int value) { setInt(key, value); }
}
