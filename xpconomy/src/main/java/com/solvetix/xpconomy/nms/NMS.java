/*
 * Contract for reading and writing an integer exp value on item stacks.
 */
package com.solvetix.xpconomy.nms;

import org.bukkit.inventory.ItemStack;

public interface NMS {
	public int getExp(ItemStack itemstack);
	public ItemStack setExp(ItemStack itemstack, int exp);
}
