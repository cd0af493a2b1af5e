// Stand-in for the v1_16_R2 server's net.minecraft.server.v1_16_R2.ItemStack (getTag, setTag).
package net.minecraft.server.v1_16_R2;

import org.bukkit.craftbukkit.nms.NmsItemStack;

public class ItemStack extends NmsItemStack<NBTTagCompound> {
	public ItemStack(org.bukkit.inventory.ItemStack item) { super(item, NBTTagCompound::new); }
}
