// Stand-in for Bukkit's org.bukkit.OfflinePlayer.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	UUID getUniqueId();

	String getName();

	boolean isOnline();

	/** The online player, or null. */
	Player getPlayer();
}
