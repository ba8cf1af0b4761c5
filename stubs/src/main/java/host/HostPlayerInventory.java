// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import org.bukkit.inventory.PlayerInventory;

/** A player's 36 slots: 0-8 hotbar, 9-35 main inventory. */
public class HostPlayerInventory extends HostInventory implements PlayerInventory {
    HostPlayerInventory() {
        super(36, "Inventory");
    }

    @Override
    public org.bukkit.inventory.ItemStack getItemInMainHand() {
        // Always slot 0, not the selected hotbar slot.
        org.bukkit.inventory.ItemStack held = getItem(0);
        return held == null ? new org.bukkit.inventory.ItemStack(org.bukkit.Material.AIR) : held;
    }

    @Override
    public org.bukkit.event.inventory.InventoryType getType() {
        return org.bukkit.event.inventory.InventoryType.PLAYER;
    }
}
