// Stand-in for Bukkit's org.bukkit.event.entity.ProjectileLaunchEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;

/**
 * This stub cannot be cancelled, unlike Bukkit's event.
 */
public class ProjectileLaunchEvent {
	private final Projectile entity;

	public ProjectileLaunchEvent(Projectile entity) { this.entity = entity; }

	public Projectile getEntity() { return entity; }
}
