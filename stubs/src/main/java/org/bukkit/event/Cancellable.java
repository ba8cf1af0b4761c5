// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.event;

/** An event whose default outcome a handler can stop. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
