// Stand-in for Bukkit's org.bukkit.entity.ThrownExpBottle: a thrown Bottle o' Enchanting.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class ThrownExpBottle extends Projectile {
	public ThrownExpBottle(ProjectileSource shooter) { super(shooter); }
}
