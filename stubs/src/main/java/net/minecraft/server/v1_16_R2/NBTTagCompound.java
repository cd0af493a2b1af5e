// Stand-in for the v1_16_R2 server's net.minecraft.server.v1_16_R2.NBTTagCompound (hasKeyOfType, getInt, setInt).
package net.minecraft.server.v1_16_R2;

import org.bukkit.craftbukkit.nms.NmsTagCompound;

public class NBTTagCompound extends NmsTagCompound {
}
