// Stand-in for Bukkit's org.bukkit.event.entity.PlayerDeathEvent: what a death drops and what the player keeps.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/**
 * Unlike Bukkit's event, this stub holds no drops, death message or keepInventory flag.
 */
public class PlayerDeathEvent {
	private final Player player;
	private int droppedExp;
	private boolean keepLevel;
	private int newExp;
	private int newLevel;
	private int newTotalExp;

	public PlayerDeathEvent(Player player, int droppedExp) {
		this.player = player;
		this.droppedExp = droppedExp;
	}

	public Player getEntity() { return player; }

	public int getDroppedExp() { return droppedExp; }

	public void setDroppedExp(int droppedExp) { this.droppedExp = droppedExp; }

	public boolean getKeepLevel() { return keepLevel; }

	public void setKeepLevel(boolean keepLevel) { this.keepLevel = keepLevel; }

	public int getNewExp() { return newExp; }

	public void setNewExp(int newExp) { this.newExp = newExp; }

	public int getNewLevel() { return newLevel; }

	public void setNewLevel(int newLevel) { this.newLevel = newLevel; }

	public int getNewTotalExp() { return newTotalExp; }

	public void setNewTotalExp(int newTotalExp) { this.newTotalExp = newTotalExp; }
}
