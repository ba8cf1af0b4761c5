// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.inventory;

/** A crafting grid: slot 0 is the result, the rest the matrix. */
public interface CraftingInventory extends Inventory {
    ItemStack getResult();

    ItemStack[] getMatrix();

    void setResult(ItemStack result);

    void setMatrix(ItemStack[] contents);
}
