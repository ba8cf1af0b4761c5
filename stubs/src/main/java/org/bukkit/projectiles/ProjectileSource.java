// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.projectiles;

/** Something that can shoot projectiles. */
public interface ProjectileSource {
}
