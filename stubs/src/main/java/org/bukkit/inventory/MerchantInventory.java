// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.inventory;

/** A trading screen: slots 0 and 1 take the payment, slot 2 holds the result. */
public interface MerchantInventory extends Inventory {
    Merchant getMerchant();
}
