/*
 * Handles two player events. Right-clicking with an experience bottle stores that bottle's amount
 * on the player as "ThrownExpBottle" metadata, so ProjectileListener can move it onto the thrown
 * entity. When modify_drops is on, death drops a share of the player's total experience and resets
 * the player to zero.
 */
package com.solvetix.xpconomy.listeners;

import com.solvetix.xpconomy.XPConomy;
import com.solvetix.xpconomy.config.Config;
import com.solvetix.xpconomy.util.BlockUtil;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class PlayerListener implements Listener {
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();
        Action action = event.getAction();
        if (item != null && item.getType() == Material.EXPERIENCE_BOTTLE &&
                (action == Action.RIGHT_CLICK_BLOCK || action == Action.RIGHT_CLICK_AIR)) {
            Block block = event.getClickedBlock();
            // Nothing is recorded when BlockUtil.isClickable accepts the clicked block; for air
            // clicks the block passed is null.
            if (!BlockUtil.isClickable(block)) {
                int exp = XPConomy.nms.getExp(item);
                // Negative values are not stored, and they clear a value left by a throw that did
                // not happen.
                if (exp >= 0) {
                    player.setMetadata("ThrownExpBottle", new FixedMetadataValue(XPConomy.plugin, exp));
                } else {
                    player.removeMetadata("ThrownExpBottle", XPConomy.plugin);
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (Config.modify_drops) {
            Player player = event.getEntity();
            // Dividing by 100f keeps the fraction; with integer division any percentage below 100
            // would give 0. For example, a total of 1000 at 25 percent drops 250, and the cast
            // below truncates any remainder.
            float exp = player.getTotalExperience() * (Config.drop_percentage / 100f);
            event.setDroppedExp((int) exp);
            // Level and progress are not kept and all new values are zero, so the player respawns
            // with no experience.
            event.setKeepLevel(false);
            event.setNewTotalExp(0);
            event.setNewLevel(0);
            event.setNewExp(0);
        }
    }
}
