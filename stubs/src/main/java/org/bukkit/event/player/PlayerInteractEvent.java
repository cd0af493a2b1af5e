// Stand-in for Bukkit's org.bukkit.event.player.PlayerInteractEvent: a click with the item in hand.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent {
	private final Player player;
	private final Action action;
	private final ItemStack item;
	private final Block clickedBlock;

	public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clickedBlock) {
		this.player = player;
		this.action = action;
		this.item = item;
		this.clickedBlock = clickedBlock;
	}

	public Player getPlayer() { return player; }

	public Action getAction() { return action; }

	/** Null for an empty hand. */
	public ItemStack getItem() { return item; }

	/** Null for a click in the air. */
	public Block getClickedBlock() { return clickedBlock; }
}
