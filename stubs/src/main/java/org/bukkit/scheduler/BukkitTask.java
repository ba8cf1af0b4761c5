// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.scheduler;

/** A scheduled task. */
public interface BukkitTask {
    int getTaskId();

    void cancel();
}
