// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Slots of item stacks, stacking to 64. As on a real server, setItem stores a copy and getItem
 * gives the stack in the slot itself (changing it changes the slot); empty slots give null.
 */
public class HostInventory implements Inventory {
    private final ItemStack[] slots;
    private final String title;

    public HostInventory(int size, String title) {
        // Any size is taken here, while Bukkit.createInventory refuses a size that is not a
        // multiple of 9 from 9 to 54.
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        ItemStack item = slots[slot];
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
    }

    @Override
    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null) throw new IllegalArgumentException("a null stack was given at index " + i);
            int amount = item.getAmount();
            int max = item.getMaxStackSize();
            for (int s = 0; s < slots.length && amount > 0; s++) {
                ItemStack in = getItem(s);
                if (in != null && in.isSimilar(item) && in.getAmount() < max) {
                    int move = Math.min(amount, max - in.getAmount());
                    in.setAmount(in.getAmount() + move);
                    amount -= move;
                }
            }
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (getItem(s) == null) {
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(amount, max));
                    slots[s] = put;
                    amount -= put.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            if (item == null) throw new IllegalArgumentException("a null stack was given at index " + i);
            int amount = item.getAmount();
            for (int s = 0; s < slots.length && amount > 0; s++) {
                ItemStack in = getItem(s);
                if (in != null && in.isSimilar(item)) {
                    int take = Math.min(amount, in.getAmount());
                    in.setAmount(in.getAmount() - take);
                    if (in.getAmount() == 0) slots[s] = null;
                    amount -= take;
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        if (item == null) return false;
        if (amount <= 0) return true;
        int count = 0;
        for (int s = 0; s < slots.length; s++) {
            ItemStack in = getItem(s);
            if (in != null && in.isSimilar(item)) count += in.getAmount();
        }
        return count >= amount;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] out = new ItemStack[slots.length];
        for (int s = 0; s < slots.length; s++) out[s] = getItem(s);
        return out;
    }

    @Override
    public void clear() {
        java.util.Arrays.fill(slots, null);
    }

    /** Inventories made with Bukkit.createInventory(holder, size, title) are chests. */
    @Override
    public org.bukkit.event.inventory.InventoryType getType() {
        return org.bukkit.event.inventory.InventoryType.CHEST;
    }

    @Override
    public org.bukkit.Location getLocation() {
        return null;
    }
}
