/*
 * Keeps PlayerData's stored experience in step with vanilla level and experience changes of online
 * players. Level drops and negative amounts go through Experience's reduce methods, which also set
 * the player's live total. Rises and gains only write the stored record.
 */
package com.solvetix.xpconomy.listeners;

import com.solvetix.xpconomy.modules.Experience;
import com.solvetix.xpconomy.modules.PlayerData;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;

public class ExpListener implements Listener {
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerLevelChange(PlayerLevelChangeEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        float exp = player.getExp();
        int old_level = event.getOldLevel();
        int level = event.getNewLevel();
        // level has decreased
        if (level < old_level) {
            // The total is rebuilt from the new level and the current progress bar, not by
            // subtracting.
            Experience.reduceTotalExperienceByLevel(player, level);
            // level has increased
        } else {
            int total = Experience.calculateTotalExp(level, exp);
            PlayerData.writeXp(uuid, exp, level, total);
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerExpChange(PlayerExpChangeEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        int change = event.getAmount();
        // reduce exp
        if (change < 0) {
            int amount = -change;
            Experience.reduceTotalExperienceByAmount(player, amount);
            // change exp
        } else {
            // The gain is added to the stored PlayerData total, not to the player's live total.
            PlayerData.writeXpTotal(uuid, PlayerData.readXpTotal(uuid) + change);
        }
    }
}
