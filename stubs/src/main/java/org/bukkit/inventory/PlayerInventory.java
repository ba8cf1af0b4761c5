// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.inventory;

/** A player's own inventory: slots 0-8 are the hotbar, 9-35 the main inventory. */
public interface PlayerInventory extends Inventory {
    /** The held item (hotbar slot 0 in the stand-in); air when the hand is empty. */
    ItemStack getItemInMainHand();
}
