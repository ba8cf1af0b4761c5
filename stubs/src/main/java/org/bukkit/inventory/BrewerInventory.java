// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.inventory;

/** A brewing stand: slots 0-2 bottles, 3 the ingredient, 4 the fuel. */
public interface BrewerInventory extends Inventory {
    ItemStack getIngredient();

    void setIngredient(ItemStack ingredient);
}
