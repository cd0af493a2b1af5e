// The one implementation behind the stand-ins for the server's item stack (net.minecraft.server.REV.ItemStack and
// net.minecraft.world.item.ItemStack): a copy of a Bukkit item with its tag compound, null when the item has no meta.
package org.bukkit.craftbukkit.nms;

import java.util.function.Supplier;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NmsItemStack<T extends NmsTagCompound> {
	private final ItemStack item;
	private T tag;

	protected NmsItemStack(ItemStack item, Supplier<T> compound) {
		this.item = item.clone();
		if (item.hasItemMeta()) {
			tag = compound.get();
			tag.tag = item.getItemMeta().tag;
		}
	}

	public T getTag() { return tag; }

	public void setTag(T tag) { this.tag = tag; }

	/** A Bukkit copy that carries the tag compound. */
	public ItemStack asBukkitCopy() {
		ItemStack copy = item.clone();
		if (tag != null) {
			ItemMeta meta = copy.getItemMeta();
			meta.tag = tag.tag;
			copy.setItemMeta(meta);
		}
		return copy;
	}
}
