// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.block;

/** Only the constants this plug-in names. */
public enum BlockFace {
    NORTH, EAST, SOUTH, WEST, UP, DOWN
}
