/*
 * Ends the hand-off of stored bottle amounts. When a thrown experience bottle carrying "Exp"
 * metadata from ProjectileListener lands, the stored amount replaces the experience the event
 * would release, and the tag is removed.
 */
package com.solvetix.xpconomy.listeners;

import com.solvetix.xpconomy.XPConomy;

import java.util.List;

import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.metadata.MetadataValue;

public class ExpBottleListener implements Listener {
    @EventHandler(priority = EventPriority.NORMAL)
    public void onExpBottle(ExpBottleEvent event) {
        ThrownExpBottle bottle = event.getEntity();
        if (bottle.hasMetadata("Exp")) {
            // get metadata (should be removed)
            List<MetadataValue> metadataValues = bottle.getMetadata("Exp");
            bottle.removeMetadata("Exp", XPConomy.plugin);
            // Only the first value is used; the list was fetched before the removal above.
            int exp = metadataValues.get(0).asInt(); // value will be the experience
            event.setExperience(exp); // apply experience to bottle
        }
    }
}
