// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit;

/** Only the constants this plug-in names. */
public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
