// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.event.inventory;

/** Kinds of inventory screens. */
public enum InventoryType {
    CHEST, PLAYER, WORKBENCH, BREWING, MERCHANT, ENCHANTING;

    /** Kinds of slots within a screen. */
    public enum SlotType {
        RESULT, CRAFTING, FUEL, CONTAINER, QUICKBAR, OUTSIDE
    }
}
