// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.event;

/** A class holding @EventHandler methods. */
public interface Listener {
}
