// Stand-in for Bukkit's org.bukkit.inventory.meta.ItemMeta: display name, lore, and the item's other NBT tags
// (CraftBukkit keeps those beside the meta; the NMS stand-ins read and write them).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.nbt.CompoundBinaryTag;

public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;
	public CompoundBinaryTag tag = CompoundBinaryTag.empty();

	public String getDisplayName() { return displayName; }

	public void setDisplayName(String name) { displayName = name; }

	public List<String> getLore() { return lore; }

	public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

	@Override
	public ItemMeta clone() {
		try {
			// Clones share one lore list; Bukkit copies it.
			return (ItemMeta) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
