// Stand-in for Bukkit's org.bukkit.Server: the members the plugin calls; CraftServer implements it.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
	PluginManager getPluginManager();

	ServicesManager getServicesManager();

	OfflinePlayer getOfflinePlayer(UUID uuid);

	OfflinePlayer[] getOfflinePlayers();

	Collection<? extends Player> getOnlinePlayers();

	World getWorld(String name);
}
