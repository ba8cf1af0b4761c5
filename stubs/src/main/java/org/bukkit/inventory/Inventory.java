// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.inventory;

import java.util.HashMap;

/** A fixed number of slots holding item stacks. */
public interface Inventory {
    int getSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack item);

    /** Fills similar stacks first, then empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    /** Takes from similar stacks in slot order; returns what could not be taken, by argument index. */
    HashMap<Integer, ItemStack> removeItem(ItemStack... items);

    boolean containsAtLeast(ItemStack item, int amount);

    ItemStack[] getContents();

    void clear();

    org.bukkit.event.inventory.InventoryType getType();

    /** Where a block's inventory is (a brewing stand...), or null. */
    org.bukkit.Location getLocation();
}
