// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.inventory;

/** Owner of an inventory (menus made with Bukkit.createInventory(null, ...) have none). */
public interface InventoryHolder {
}
