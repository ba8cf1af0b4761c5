// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.inventory;

/** Something players trade with, such as a villager. */
public interface Merchant {
}
