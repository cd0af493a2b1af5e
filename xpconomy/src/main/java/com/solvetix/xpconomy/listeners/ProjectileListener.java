/*
 * Moves the amount PlayerListener stored on a player onto the experience bottle that player
 * launches, as "Exp" metadata that ExpBottleListener reads when the bottle lands. Removing the
 * player's value means each stored amount reaches one bottle only.
 */
package com.solvetix.xpconomy.listeners;

import com.solvetix.xpconomy.XPConomy;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.projectiles.ProjectileSource;

public class ProjectileListener implements Listener {
    @EventHandler(priority = EventPriority.NORMAL)
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        Projectile projectile = event.getEntity();
        if (projectile instanceof ThrownExpBottle) {
            ThrownExpBottle bottle = (ThrownExpBottle) projectile;
            ProjectileSource source = projectile.getShooter();
            // Bottles whose shooter is not a player are left alone.
            if (source instanceof Player) {
                Player player = (Player) source;
                if (player.hasMetadata("ThrownExpBottle")) {
                    // get metadata (should be removed)
                    List<MetadataValue> metadataValues = player.getMetadata("ThrownExpBottle");
                    player.removeMetadata("ThrownExpBottle", XPConomy.plugin);
                    // Only the first value is used; the list was fetched before the removal above.
                    int exp = metadataValues.get(0).asInt(); // value will be the experience
                    // apply metadata to bottle so it can be preserved
                    bottle.setMetadata("Exp", new FixedMetadataValue(XPConomy.plugin, exp));
                }
            }
        }
    }
}
