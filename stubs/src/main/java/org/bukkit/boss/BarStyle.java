// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.boss;

/** Only the constants this plug-in names. */
public enum BarStyle {
    SEGMENTED_10
}
