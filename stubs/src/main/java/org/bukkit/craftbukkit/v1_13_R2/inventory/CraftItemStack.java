// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_13_R2.inventory.CraftItemStack: copies between Bukkit and server items.
package org.bukkit.craftbukkit.v1_13_R2.inventory;

import net.minecraft.server.v1_13_R2.ItemStack;

import org.bukkit.craftbukkit.nms.CraftItemStackBase;

public class CraftItemStack extends CraftItemStackBase {
	public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack item) { return new ItemStack(item); }
}
