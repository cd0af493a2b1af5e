// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory: the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Only the main hand exists in this stub.
 */
public class PlayerInventory {
	private ItemStack mainHand = new ItemStack(Material.AIR, 0);

	public ItemStack getItemInMainHand() { return mainHand; }

	public void setItemInMainHand(ItemStack item) { mainHand = item == null ? new ItemStack(Material.AIR, 0) : item; }
}
