// The one implementation behind the stand-ins for CraftBukkit's org.bukkit.craftbukkit.REV.inventory.CraftItemStack:
// the copy back from a server item to a Bukkit item.
package org.bukkit.craftbukkit.nms;

import org.bukkit.inventory.ItemStack;

public class CraftItemStackBase {
	public static ItemStack asBukkitCopy(NmsItemStack<?> item) { return item.asBukkitCopy(); }
}
