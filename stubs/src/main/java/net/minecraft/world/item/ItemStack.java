// Stand-in for the 1.20 server's net.minecraft.world.item.ItemStack, with the obfuscated names the 1.20 adapter calls.
package net.minecraft.world.item;

import net.minecraft.nbt.NBTTagCompound;

import org.bukkit.craftbukkit.nms.NmsItemStack;

public class ItemStack extends NmsItemStack<NBTTagCompound> {
	public ItemStack(org.bukkit.inventory.ItemStack item) { super(item, NBTTagCompound::new); }

	/** Get tag. */
	public NBTTagCompound v() { return getTag(); }

	/** Set tag. */
	public void c(NBTTagCompound tag) { setTag(tag); }
}
