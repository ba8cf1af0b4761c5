// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.plugin;

/** Only the constants this plug-in names. */
public enum ServicePriority {
    /**
     * Bukkit also has Lowest, Low, High and Highest.
     */
    Normal
}
