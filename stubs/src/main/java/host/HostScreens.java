// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantInventory;

/** The screens of world blocks and villagers that the world lines open. */
final class HostScreens {
    private HostScreens() {
    }

    /** A crafting table: slot 0 the result, 1-9 the grid. */
    static class Workbench extends HostInventory implements CraftingInventory {
        Workbench() {
            super(10, "Crafting");
        }

        @Override
        public InventoryType getType() {
            return InventoryType.WORKBENCH;
        }

        @Override
        public ItemStack getResult() {
            return getItem(0);
        }

        @Override
        public void setResult(ItemStack result) {
            setItem(0, result);
        }

        @Override
        public ItemStack[] getMatrix() {
            ItemStack[] matrix = new ItemStack[9];
            for (int i = 0; i < 9; i++) matrix[i] = getItem(i + 1);
            return matrix;
        }

        @Override
        public void setMatrix(ItemStack[] contents) {
            for (int i = 0; i < 9; i++) setItem(i + 1, i < contents.length ? contents[i] : null);
        }
    }

    /** A brewing stand at a block: 0-2 bottles, 3 the ingredient, 4 the fuel. */
    static class BrewingStand extends HostInventory implements BrewerInventory {
        private final Location location;

        BrewingStand(Location location) {
            super(5, "Brewing Stand");
            this.location = location;
        }

        @Override
        public InventoryType getType() {
            return InventoryType.BREWING;
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public ItemStack getIngredient() {
            return getItem(3);
        }

        @Override
        public void setIngredient(ItemStack ingredient) {
            setItem(3, ingredient);
        }
    }

    /** A villager's trades: 0 and 1 the payment, 2 the result. */
    static class Trades extends HostInventory implements MerchantInventory {
        private final Merchant merchant;

        Trades(Merchant merchant, String title) {
            super(3, title);
            this.merchant = merchant;
        }

        @Override
        public InventoryType getType() {
            return InventoryType.MERCHANT;
        }

        @Override
        public Merchant getMerchant() {
            return merchant;
        }
    }

    /** An enchanting table: 0 the item, 1 the lapis. */
    static class EnchantingTable extends HostInventory {
        /**
         * Bukkit's enchanting screen is an EnchantingInventory, but this one implements no such
         * interface, so a cast to it fails.
         */
        EnchantingTable() {
            super(2, "Enchant");
        }

        @Override
        public InventoryType getType() {
            return InventoryType.ENCHANTING;
        }
    }
}
