// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.event.inventory;

/** Only the constants this plug-in names. */
public enum InventoryAction {
    NOTHING, PICKUP_ALL, PICKUP_HALF, PLACE_ALL, SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR, CLONE_STACK
}
