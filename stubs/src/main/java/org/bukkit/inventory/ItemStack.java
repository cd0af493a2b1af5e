// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: a material, an amount and the item's meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private final Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() { return type; }

	public int getAmount() { return amount; }

	public void setAmount(int amount) { this.amount = amount; }

	/** True when the item has a name, lore or other tags. */
	public boolean hasItemMeta() {
		return meta != null && (meta.getDisplayName() != null || meta.getLore() != null || meta.tag.size() > 0);
	}

	/** A copy of the item's meta; the item changes only through setItemMeta. */
	public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta.clone(); }

	public void setItemMeta(ItemMeta meta) { this.meta = meta == null ? null : meta.clone(); }

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		copy.setItemMeta(meta);
		return copy;
	}
}
