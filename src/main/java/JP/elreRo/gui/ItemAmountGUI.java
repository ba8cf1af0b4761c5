/*
 * Lets a player pick a stack size for an item through a three-row chest of plus and minus buttons.
 * The pending choice is kept in a static map keyed by player UUID. open stores a cloned item and
 * its current amount, then openGUI draws the view; each adjustAmount call clamps the new amount
 * and redraws the whole inventory. confirm or cancel removes the entry, and confirm also returns
 * it to the caller. The map therefore holds at most one pending choice per player until one of
 * those two is called.
 */
package JP.elreRo.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemAmountGUI {
    /**
     * Shared by all callers because it is static; an entry stays until confirm or cancel removes
     * it, and a second open for the same player replaces the first.
     */
    private static final Map<UUID, ItemAmountData> amountData = new HashMap<>();

    public static class ItemAmountData {
        public ItemStack itemStack;
        public int amount;
        /**
         * Index passed in by the caller of open and carried back unchanged through confirm.
         */
        public int slotIndex;

        public ItemAmountData(ItemStack itemStack, int slotIndex) {
            this.itemStack = itemStack;
            this.slotIndex = slotIndex;
            // Starts at 1, but open overwrites it with the item's current stack amount right after
            // construction.
            this.amount = 1;
        }
    }

    public static void open(Player player, ItemStack item, int slotIndex) {
        // Null or air items open nothing and store no entry.
        if (item == null || item.getType() == Material.AIR) return;

        // The item is cloned so changes made here never touch the caller's stack.
        ItemAmountData data = new ItemAmountData(item.clone(), slotIndex);
        data.amount = item.getAmount();
        amountData.put(player.getUniqueId(), data);

        openGUI(player, data);
    }

    private static void openGUI(Player player, ItemAmountData data) {
        Inventory inv = Bukkit.createInventory(null, 27, "§6§lSet Item Amount");

        // Border
        for (int i = 0; i < 27; i++) {
            // The border covers the top row, the bottom row and both side columns; slots 18 and 22
            // are overwritten below by cancel and confirm.
            if (i < 9 || i >= 18 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.ORANGE_STAINED_GLASS_PANE));
            }
        }

        // Item display
        ItemStack displayItem = data.itemStack.clone();
        displayItem.setAmount(data.amount);
        ItemMeta displayMeta = displayItem.getItemMeta();
        List<String> displayLore = new ArrayList<>();
        displayLore.add("");
        displayLore.add("§eCurrent Amount: §f" + data.amount);
        displayLore.add("");
        displayLore.add("§7Use buttons below to adjust");
        displayMeta.setLore(displayLore);
        displayItem.setItemMeta(displayMeta);
        inv.setItem(4, displayItem);

        // Decrease buttons
        ItemStack minus1 = new ItemStack(Material.RED_CONCRETE);
        ItemMeta minus1Meta = minus1.getItemMeta();
        minus1Meta.setDisplayName("§c-1");
        minus1.setItemMeta(minus1Meta);
        inv.setItem(10, minus1);

        ItemStack minus10 = new ItemStack(Material.RED_TERRACOTTA);
        ItemMeta minus10Meta = minus10.getItemMeta();
        minus10Meta.setDisplayName("§c-10");
        minus10.setItemMeta(minus10Meta);
        inv.setItem(11, minus10);

        ItemStack minus64 = new ItemStack(Material.RED_WOOL);
        ItemMeta minus64Meta = minus64.getItemMeta();
        minus64Meta.setDisplayName("§c-64");
        minus64.setItemMeta(minus64Meta);
        inv.setItem(12, minus64);

        // Increase buttons
        ItemStack plus1 = new ItemStack(Material.LIME_CONCRETE);
        ItemMeta plus1Meta = plus1.getItemMeta();
        plus1Meta.setDisplayName("§a+1");
        plus1.setItemMeta(plus1Meta);
        inv.setItem(14, plus1);

        ItemStack plus10 = new ItemStack(Material.LIME_TERRACOTTA);
        ItemMeta plus10Meta = plus10.getItemMeta();
        plus10Meta.setDisplayName("§a+10");
        plus10.setItemMeta(plus10Meta);
        inv.setItem(15, plus10);

        ItemStack plus64 = new ItemStack(Material.LIME_WOOL);
        ItemMeta plus64Meta = plus64.getItemMeta();
        plus64Meta.setDisplayName("§a+64");
        plus64.setItemMeta(plus64Meta);
        inv.setItem(16, plus64);

        // Confirm button
        ItemStack confirm = new ItemStack(Material.EMERALD);
        ItemMeta confirmMeta = confirm.getItemMeta();
        confirmMeta.setDisplayName("§a§l✔ Confirm");
        List<String> confirmLore = new ArrayList<>();
        confirmLore.add("");
        confirmLore.add("§7Set amount to §f" + data.amount);
        confirmMeta.setLore(confirmLore);
        confirm.setItemMeta(confirmMeta);
        inv.setItem(22, confirm);

        // Cancel button
        ItemStack cancel = new ItemStack(Material.BARRIER);
        ItemMeta cancelMeta = cancel.getItemMeta();
        cancelMeta.setDisplayName("§c§l✖ Cancel");
        cancel.setItemMeta(cancelMeta);
        inv.setItem(18, cancel);

        player.openInventory(inv);
    }

    public static void adjustAmount(Player player, int change) {
        ItemAmountData data = amountData.get(player.getUniqueId());
        // Does nothing when the player has no pending entry, such as after confirm or cancel.
        if (data == null) return;

        // Clamps to 1..6400: at 5, a -10 click gives -5, which becomes 1; at 6390, a +64 click
        // gives 6454, which becomes 6400. The whole view is then rebuilt so the display and the
        // confirm text show the new value.
        data.amount = Math.max(1, Math.min(6400, data.amount + change));
        openGUI(player, data);
    }

    /**
     * Returns null when no entry exists for the player; otherwise it hands back the data and
     * forgets it, so a second confirm returns null.
     */
    public static ItemAmountData confirm(Player player) {
        return amountData.remove(player.getUniqueId());
    }

    public static void cancel(Player player) {
        amountData.remove(player.getUniqueId());
    }

    private static ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }
}
