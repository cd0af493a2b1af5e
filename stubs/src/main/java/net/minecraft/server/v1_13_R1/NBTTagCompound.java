// Stand-in for the v1_13_R1 server's net.minecraft.server.v1_13_R1.NBTTagCompound (hasKeyOfType, getInt, setInt).
package net.minecraft.server.v1_13_R1;

import org.bukkit.craftbukkit.nms.NmsTagCompound;

public class NBTTagCompound extends NmsTagCompound {
}
