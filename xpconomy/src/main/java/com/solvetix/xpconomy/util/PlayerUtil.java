package com.solvetix.xpconomy.util;

import com.solvetix.xpconomy.XPConomy;

import org.bukkit.OfflinePlayer;

public class PlayerUtil {

  // Finds a known offline player by exact name; returns null if none matches.
  public static OfflinePlayer getOfflinePlayer(String name) {
    OfflinePlayer[] players = XPConomy.plugin.getServer().getOfflinePlayers();
    // Scans every known offline player on each call, and the first case-sensitive match wins.
    for (OfflinePlayer op: players) {
      // A null name never matches.
      if (name != null && name.equals(op.getName())) {
        return op;
      }
    }
    return null;
  }

}
