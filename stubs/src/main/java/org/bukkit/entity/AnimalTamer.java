// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.entity;

import java.util.UUID;

/** Who can own a tamed animal. */
public interface AnimalTamer {
    String getName();

    UUID getUniqueId();
}
