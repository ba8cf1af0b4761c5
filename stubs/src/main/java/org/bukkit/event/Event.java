// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.event;

/** Something that happened, passed to the @EventHandler methods of registered listeners. */
public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
