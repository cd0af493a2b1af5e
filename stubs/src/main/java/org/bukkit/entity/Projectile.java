// Stand-in for Bukkit's org.bukkit.entity.Projectile.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

/**
 * The shooter is fixed here, unlike Bukkit, which also offers setShooter.
 */
public abstract class Projectile extends Entity {
	private final ProjectileSource shooter;

	protected Projectile(ProjectileSource shooter) { this.shooter = shooter; }

	public ProjectileSource getShooter() { return shooter; }
}
