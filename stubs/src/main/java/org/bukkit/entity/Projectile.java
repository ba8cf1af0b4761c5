// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

/** An arrow, trident, snowball... */
public interface Projectile extends Entity {
    ProjectileSource getShooter();
}
