// Stand-in for Bukkit's org.bukkit.projectiles.ProjectileSource: what can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
