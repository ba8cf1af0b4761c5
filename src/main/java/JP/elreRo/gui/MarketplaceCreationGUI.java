/*
 * Manages a player's draft of a marketplace job listing across several inventory screens. Each
 * draft is held in a static map keyed by player UUID, so it outlives any single GUI instance.
 * openItemSelection renders the draft: tagged copies of the required items, the job type, the
 * payment and a confirm summary listing what is still missing. openJobTypeSelection shows the job
 * types to choose from. The static methods change the draft without a GUI instance: setting the
 * job type, adjusting or resetting payment, reading placed items back from an inventory, setting
 * item amounts, and discarding the draft.
 */
package JP.elreRo.gui;

import JP.elreRo.job.JobType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Because builders is static, every instance shares the same drafts, and a draft persists across
 * opened inventories until clearBuilder removes it.
 */
public class MarketplaceCreationGUI {
    
    // In-progress listings per player
    private static final Map<UUID, ListingBuilder> builders = new HashMap<>();
    
    // Used to identify display items in the GUI (not real items)
    public static final NamespacedKey DISPLAY_KEY = new NamespacedKey("elrero", "gui_display");
    
    public void openItemSelection(Player player) {
        // Reopening resumes the existing draft, so the screen shows previously chosen items, job
        // type and payment; a first visit creates an empty draft.
        ListingBuilder builder = builders.computeIfAbsent(
            player.getUniqueId(),
            k -> new ListingBuilder()
        );

        Inventory inv = Bukkit.createInventory(null, 54, "§a§lCreate Listing §8- §7Place Items");

        // Border
        for (int i = 0; i < 54; i++) {
            // This is the same outer ring as the main menu: the top and bottom rows plus the first
            // and last columns.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.GREEN_STAINED_GLASS_PANE));
            }
        }

        // Instruction item
        ItemStack infoItem = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        infoMeta.setDisplayName("§e§l§ How It Works");
        List<String> infoLore = new ArrayList<>();
        infoLore.add("");
        infoLore.add("§71. §fPlace ONE of each item type");
        infoLore.add("§72. §fUse 'Set Amounts' button");
        infoLore.add("§73. §fSet job type & payment");
        infoLore.add("§74. §fConfirm to create listing");
        infoLore.add("");
        infoLore.add("§e§lEscrow Safety:");
        infoLore.add("§7Payment is held securely until");
        infoLore.add("§7the worker completes the job");
        infoMeta.setLore(infoLore);
        infoItem.setItemMeta(infoMeta);
        inv.setItem(4, infoItem);

        // Item slots
        int[] itemSlots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        // List position i is drawn in itemSlots[i], the 21 slots in columns 1-7 of rows 1-3.
        // Entries beyond 21 are not drawn, and null entries leave their slot empty.
        for (int i = 0; i < builder.requiredItems.size() && i < itemSlots.length; i++) {
            ItemStack item = builder.requiredItems.get(i);
            if (item != null) {
                // Mark as display item
                ItemStack displayItem = item.clone();
                // The clone keeps the draft's amount as the stack size and replaces all of its
                // lore with the required-amount line, leaving the stored draft item unchanged.
                ItemMeta displayMeta = displayItem.getItemMeta();
                List<String> lore = new ArrayList<>();
                lore.add("");
                lore.add("§eRequired Amount: §f" + item.getAmount());
                displayMeta.setLore(lore);
                // The byte flag under DISPLAY_KEY marks this stack as a display copy, so it can be
                // told apart from real items.
                displayMeta.getPersistentDataContainer().set(DISPLAY_KEY, PersistentDataType.BYTE, (byte) 1);
                displayItem.setItemMeta(displayMeta);
                inv.setItem(itemSlots[i], displayItem);
            }
        }

        // Job type
        ItemStack jobTypeButton = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta jobMeta = jobTypeButton.getItemMeta();
        jobMeta.setDisplayName("§6§lJob Type Required");
        List<String> jobLore = new ArrayList<>();
        jobLore.add("");
        if (builder.jobType != null) {
            jobLore.add("§aCurrent: §f" + builder.jobType.getDisplayName());
        } else {
            jobLore.add("§cNot set");
        }
        jobLore.add("");
        jobLore.add("§e▸ Click to select");
        jobMeta.setLore(jobLore);
        jobTypeButton.setItemMeta(jobMeta);
        inv.setItem(48, jobTypeButton);

        // Payment
        ItemStack paymentButton = new ItemStack(Material.GOLD_INGOT);
        ItemMeta payMeta = paymentButton.getItemMeta();
        payMeta.setDisplayName("§6§lPayment Amount");
        List<String> payLore = new ArrayList<>();
        payLore.add("");
        // A payment of exactly zero, including one clamped to zero by adjustPayment, is shown as
        // not set.
        if (builder.payment > 0) {
            payLore.add("§aCurrent: §f$" + String.format("%.2f", builder.payment));
        } else {
            payLore.add("§cNot set");
        }
        payLore.add("");
        payLore.add("§7Left-Click: §a+$10");
        payLore.add("§7Right-Click: §a+$100");
        payLore.add("§7Shift+Left: §a+$1000");
        payLore.add("§7Shift+Right: §c-$1000");
        payLore.add("§7Middle-Click: §eReset to $0");
        payMeta.setLore(payLore);
        paymentButton.setItemMeta(payMeta);
        inv.setItem(49, paymentButton);

        // Create Listing
        ItemStack confirmButton = new ItemStack(Material.EMERALD);
        ItemMeta confirmMeta = confirmButton.getItemMeta();
        confirmMeta.setDisplayName("§a§l✔ Create Listing");
        List<String> confirmLore = new ArrayList<>();
        confirmLore.add("");
        // The confirm lore lists each unmet condition on its own line, matching the three checks
        // in isValid.
        boolean canCreate = builder.isValid();
        if (canCreate) {
            confirmLore.add("§aReady to create!");
            confirmLore.add("");
            confirmLore.add("§7Payment of §f$" + String.format("%.2f", builder.payment));
            confirmLore.add("§7will be held in escrow");
        } else {
            confirmLore.add("§cRequirements:");
            if (builder.requiredItems.isEmpty()) confirmLore.add("  §c✖ Add at least 1 item");
            if (builder.jobType == null) confirmLore.add("  §c✖ Select job type");
            if (builder.payment <= 0) confirmLore.add("  §c✖ Set payment amount");
        }
        confirmLore.add("");
        confirmLore.add("§e▸ Click to confirm");
        confirmMeta.setLore(confirmLore);
        confirmButton.setItemMeta(confirmMeta);
        inv.setItem(50, confirmButton);

        // Cancel
        ItemStack cancelButton = new ItemStack(Material.BARRIER);
        ItemMeta cancelMeta = cancelButton.getItemMeta();
        cancelMeta.setDisplayName("§c§l✖ Cancel");
        List<String> cancelLore = new ArrayList<>();
        cancelLore.add("");
        cancelLore.add("§7Discard this listing");
        cancelMeta.setLore(cancelLore);
        cancelButton.setItemMeta(cancelMeta);
        inv.setItem(45, cancelButton);

        // Set Amounts
        ItemStack amountButton = new ItemStack(Material.PAPER);
        ItemMeta amountMeta = amountButton.getItemMeta();
        amountMeta.setDisplayName("§e§lSet Item Amounts");
        List<String> amountLore = new ArrayList<>();
        amountLore.add("");
        int itemCount = 0;
        // Only non-null, non-air entries are counted, so null padding added by updateItemAmount is
        // not included in the shown count.
        for (ItemStack item : builder.requiredItems) if (item != null && item.getType() != Material.AIR) itemCount++;
        if (itemCount > 0) amountLore.add("§aItems placed: §f" + itemCount);
        else amountLore.add("§cNo items placed yet");
        amountLore.add("");
        amountLore.add("§7Click to adjust item amounts");
        amountMeta.setLore(amountLore);
        amountButton.setItemMeta(amountMeta);
        inv.setItem(47, amountButton);

        player.openInventory(inv);
    }
    
    public void openJobTypeSelection(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§6§lSelect Job Type");
        
        // Background
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.ORANGE_STAINED_GLASS_PANE));
            }
        }
        
        // Add all job types
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};
        JobType[] jobTypes = JobType.values();
        
        // There are 14 slots, so if more job types exist, only the first 14 in declaration order
        // are shown.
        for (int i = 0; i < Math.min(jobTypes.length, slots.length); i++) {
            JobType type = jobTypes[i];
            // Each button uses the job type's own icon. This screen does not read or change the
            // draft; only the static setters do that.
            ItemStack item = new ItemStack(type.getIcon());
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName("§e§l" + type.getDisplayName());
            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add("§7" + type.getDescription());
            lore.add("");
            lore.add("§e▸ Click to select");
            meta.setLore(lore);
            item.setItemMeta(meta);
            inv.setItem(slots[i], item);
        }
        
        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        backButton.setItemMeta(backMeta);
        inv.setItem(49, backButton);
        
        player.openInventory(inv);
    }
    
    public static ListingBuilder getBuilder(UUID playerId) {
        // Returns null when the player has no draft; unlike the setters, this does not create one.
        return builders.get(playerId);
    }
    
    public static void setJobType(UUID playerId, JobType jobType) {
        ListingBuilder builder = builders.computeIfAbsent(playerId, k -> new ListingBuilder());
        builder.jobType = jobType;
    }
    
    public static void adjustPayment(UUID playerId, double amount) {
        ListingBuilder builder = builders.computeIfAbsent(playerId, k -> new ListingBuilder());
        // The result is clamped at zero. For example, a payment of 500 with -1000 gives max(0,
        // -500) = 0, and 500 with +100 gives 600.
        builder.payment = Math.max(0, builder.payment + amount);
    }
    
    public static void resetPayment(UUID playerId) {
        // This uses get rather than computeIfAbsent, so a player without a draft still has none
        // afterwards.
        ListingBuilder builder = builders.get(playerId);
        if (builder != null) {
            builder.payment = 0;
        }
    }
    
    public static void collectItems(UUID playerId, Inventory inv) {
        ListingBuilder builder = builders.computeIfAbsent(playerId, k -> new ListingBuilder());
        
        // Collect items from the item slots
        int[] itemSlots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34};
        
        // Keep track of existing amounts by list position; list position i is shown in item slot i
        Map<Integer, ItemStack> existingBySlot = new HashMap<>();
        // Each non-null draft item is indexed by its list position, which is the slot index it was
        // last drawn at.
        for (int i = 0; i < builder.requiredItems.size(); i++) {
            ItemStack existing = builder.requiredItems.get(i);
            if (existing != null) {
                existingBySlot.put(i, existing);
            }
        }
        
        // Rebuild the items list, preserving existing amounts
        List<ItemStack> newItems = new ArrayList<>();
        // Slot index i is paired with list position i of the old draft, the same mapping
        // openItemSelection uses for drawing.
        for (int i = 0; i < itemSlots.length; i++) {
            ItemStack item = inv.getItem(itemSlots[i]);
            if (item != null && item.getType() != Material.AIR) {
                // Check if we had this item before with a custom amount, at the position shown here
                ItemStack existing = existingBySlot.get(i);
                // An amount is kept only when the item at the same position has the same material.
                // For example, a draft of [STONE x16] with stone still in slot 10 keeps 16, but
                // swapping it for dirt resets the amount to 1.
                if (existing != null && existing.getType() == item.getType()) {
                    // Keep the existing item with its custom amount
                    newItems.add(existing.clone());
                } else {
                    // Add new item with amount 1 and its lore removed
                    ItemStack newItem = item.clone();
                    // New entries are stored with their lore cleared, which also removes the
                    // required-amount line that display copies carry.
                    ItemMeta meta = newItem.getItemMeta();
                    if (meta != null) {
                        meta.setLore(null);
                        newItem.setItemMeta(meta);
                    }
                    // Any stack size placed by the player is reduced to a required amount of 1.
                    newItem.setAmount(1);
                    newItems.add(newItem);
                }
            }
        }
        
        // Empty slots add nothing to newItems, so items after a gap move to lower list positions
        // and are drawn in earlier slots next time.
        builder.requiredItems = newItems;
    }
    
    public static void updateItemAmount(UUID playerId, int slotIndex, ItemStack itemStack, int amount) {
        ListingBuilder builder = builders.computeIfAbsent(playerId, k -> new ListingBuilder());
        
        // Ensure the list is large enough
        while (builder.requiredItems.size() <= slotIndex) {
            // Pads the list with nulls so that set() can reach slotIndex. For example, slotIndex 3
            // on an empty list first adds four nulls.
            builder.requiredItems.add(null);
        }
        
        // Cloning before setAmount leaves the amount of the caller's stack unchanged.
        ItemStack updatedItem = itemStack.clone();
        updatedItem.setAmount(amount);
        builder.requiredItems.set(slotIndex, updatedItem);
    }
    
    public static void clearBuilder(UUID playerId) {
        // Removes the whole draft, so the next open or setter starts from an empty one.
        builders.remove(playerId);
    }
    
    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        // The single-space name makes the border panes show a blank name when hovered.
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }
    
    /**
     * A mutable draft whose public fields are changed directly by the static methods above; it
     * starts with no job type, zero payment and an empty item list.
     */
    public static class ListingBuilder {
        public JobType jobType;
        public double payment;
        public List<ItemStack> requiredItems;
        
        public ListingBuilder() {
            this.requiredItems = new ArrayList<>();
            this.payment = 0;
        }
        
        public boolean isValid() {
            // Returns true only when a job type is set, the payment is positive and the item list
            // is not empty.
            return jobType != null && payment > 0 && !requiredItems.isEmpty();
        }
    }
}
