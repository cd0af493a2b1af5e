// Stand-in for Bukkit's org.bukkit.event.player.PlayerExpChangeEvent: a player is about to pick up experience.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerExpChangeEvent {
	private final Player player;
	private final int amount;

	public PlayerExpChangeEvent(Player player, int amount) {
		this.player = player;
		this.amount = amount;
	}

	public Player getPlayer() { return player; }

	public int getAmount() { return amount; }
}
