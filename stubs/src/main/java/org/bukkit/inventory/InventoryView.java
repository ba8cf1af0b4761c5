// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * An open screen: the top inventory, then the player's inventory below it. Raw slots number the
 * top inventory 0..size-1, then the player's main inventory (slots 9-35), then the hotbar (0-8).
 */
public interface InventoryView {
    String getTitle();

    Inventory getTopInventory();

    Inventory getBottomInventory();

    HumanEntity getPlayer();

    ItemStack getCursor();

    void setCursor(ItemStack item);

    ItemStack getItem(int rawSlot);

    void setItem(int rawSlot, ItemStack item);

    Inventory getInventory(int rawSlot);

    int convertSlot(int rawSlot);
}
