package JP.elreRo.marketplace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Static helpers that hold a per-player lock while items are checked and taken from an inventory.
 * Locks live in one shared map keyed by player UUID and are guarded by synchronizing on that map.
 */
public class AntiDupeValidator {
    // Track active transactions to prevent simultaneous duplications
    private static final Map<UUID, TransactionLock> activeLocks = new HashMap<>();
    
    private static class TransactionLock {
        final long timestamp;
        
        TransactionLock(long timestamp) {
            this.timestamp = timestamp;
        }
    }
    
    /**
     * Lock a player during a transaction to prevent dupe attempts
     */
    public static boolean lockTransaction(UUID playerId) {
        synchronized (activeLocks) {
            TransactionLock existing = activeLocks.get(playerId);
            // A lock counts as held for 30000 ms (30 seconds) after it was taken. An older entry
            // is treated as stale and is overwritten, so a lock that was never released cannot
            // block a player for longer than that.
            if (existing != null && System.currentTimeMillis() - existing.timestamp <= 30000) {
                return false;
            }
            
            activeLocks.put(playerId, new TransactionLock(System.currentTimeMillis()));
            return true;
        }
    }
    
    /**
     * Unlock a player after transaction completes
     */
    public static void unlockTransaction(UUID playerId) {
        synchronized (activeLocks) {
            activeLocks.remove(playerId);
        }
    }
    
    /**
     * Check if a player is locked for a transaction
     */
    public static boolean isLocked(UUID playerId) {
        synchronized (activeLocks) {
            // This only checks that an entry exists and ignores its age. A stale lock still reads
            // as locked here until cleanupExpiredLocks removes it or lockTransaction replaces it.
            return activeLocks.containsKey(playerId);
        }
    }
    
    /**
     * Clean up locks older than 30 seconds
     */
    public static void cleanupExpiredLocks() {
        synchronized (activeLocks) {
            long now = System.currentTimeMillis();
            // Uses the same 30000 ms limit as lockTransaction. An entry exactly 30000 ms old is
            // kept here and is also still honoured there.
            activeLocks.entrySet().removeIf(entry -> now - entry.getValue().timestamp > 30000);
        }
    }
    
    /**
     * Validate and remove items with dupe protection
     */
    public static boolean validateAndRemoveItems(Player player, List<ItemStack> requiredItems) {
        // An empty or null request returns false, not true, so callers cannot treat "nothing
        // required" as a successful removal.
        if (requiredItems == null || requiredItems.isEmpty()) {
            return false;
        }
        
        // Lock the player during validation
        if (!lockTransaction(player.getUniqueId())) {
            player.sendMessage("§c§l✖ §7Transaction already in progress. Please wait.");
            return false;
        }
        
        try {
            PlayerInventory inventory = player.getInventory();
            
            // Merge similar required items into combined stacks
            List<ItemStack> merged = mergeItems(requiredItems);
            // The list can be empty when every entry is null, AIR or has an amount of zero or
            // less. That case is also a failure.
            if (merged.isEmpty()) {
                return false;
            }
            
            // First, verify the player has all items
            for (ItemStack required : merged) {
                // Every merged stack is checked before anything is removed, so a missing item
                // fails without touching the inventory. For example, two similar stacks of 32 are
                // checked as one 64.
                if (!inventory.containsAtLeast(required, required.getAmount())) {
                    player.sendMessage("§c§l✖ §7Missing required items: §f" + required.getAmount() + "x " + formatItemName(required));
                    return false;
                }
            }
            
            // Track what we're removing so we can undo if something fails
            List<ItemStack> removed = new ArrayList<>();
            
            // Remove items one by one, creating exact clones
            for (ItemStack required : merged) {
                // Create a fresh clone to remove - prevents reference issues
                ItemStack checkItem = required.clone();
                
                // Verify again before removal
                if (!inventory.containsAtLeast(checkItem, checkItem.getAmount())) {
                    // Rollback any items we already removed
                    rollbackItemRemoval(player, removed);
                    player.sendMessage("§c§l✖ §7Item validation failed. Transaction cancelled.");
                    return false;
                }
                
                // Try to remove the item
                HashMap<Integer, ItemStack> notRemoved = inventory.removeItem(checkItem);
                
                // Check if removal was complete
                if (!notRemoved.isEmpty()) {
                    // Calculate how many items actually got removed
                    int leftover = 0;
                    // removeItem reports only the amount it could not take. The amount actually
                    // taken is the requested amount minus this sum. For example, 64 requested with
                    // 10 left over means 54 were taken and must go back.
                    for (ItemStack l : notRemoved.values()) {
                        leftover += l.getAmount();
                    }
                    int removedAmount = required.getAmount() - leftover;
                    
                    // Add back the items that WERE removed
                    if (removedAmount > 0) {
                        ItemStack partial = required.clone();
                        partial.setAmount(removedAmount);
                        removed.add(partial);
                    }
                    
                    // Rollback: give back everything we took
                    rollbackItemRemoval(player, removed);
                    player.sendMessage("§c§l✖ §7Item validation failed. Transaction cancelled.");
                    return false;
                }
                
                // Store the exact item we removed for potential rollback
                removed.add(required.clone());
            }
            
            // Removed items are not returned to the caller. The caller must use its own copy of
            // the request if it needs to hand the items on.
            return true;
            
        } finally {
            // Always unlock the player
            unlockTransaction(player.getUniqueId());
        }
    }
    
    /**
     * Combines entries that isSimilar says are the same, adding their amounts onto a clone. The
     * caller's stacks are never changed. Null, AIR and non-positive amounts are dropped.
     */
    private static List<ItemStack> mergeItems(List<ItemStack> items) {
        List<ItemStack> merged = new ArrayList<>();
        for (ItemStack item : items) {
            if (item == null || item.getType() == Material.AIR || item.getAmount() <= 0) {
                continue;
            }

            ItemStack match = null;
            for (ItemStack m : merged) {
                if (m.isSimilar(item)) {
                    match = m;
                    break;
                }
            }

            if (match != null) {
                match.setAmount(match.getAmount() + item.getAmount());
            } else {
                // Cloning here keeps the later setAmount from changing the caller's ItemStack.
                merged.add(item.clone());
            }
        }
        return merged;
    }
    
    /**
     * Rollback item removal if transaction fails
     */
    private static void rollbackItemRemoval(Player player, List<ItemStack> items) {
        for (ItemStack item : items) {
            // Anything that does not fit back into the inventory is dropped at the player's feet,
            // so no item is lost during a rollback.
            HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item.clone());
            // Drop any items that couldn't fit
            if (!leftover.isEmpty()) {
                for (ItemStack drop : leftover.values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), drop);
                }
            }
        }
    }
    
    /**
     * Simple validation without removal - just checks if player has items
     */
    public static boolean hasAllItems(Player player, List<ItemStack> items) {
        // A null or empty list returns false, the same as validateAndRemoveItems.
        if (items == null || items.isEmpty()) {
            return false;
        }
        
        PlayerInventory inventory = player.getInventory();
        
        // Unlike the removal path, entries are not merged here. Two similar stacks of 32 are each
        // checked against 32, not combined into 64, so this can pass where removal fails.
        for (ItemStack required : items) {
            if (required == null || required.getType() == Material.AIR) {
                continue;
            }
            
            if (!inventory.containsAtLeast(required, required.getAmount())) {
                return false;
            }
        }
        
        return true;
    }
    
    private static String formatItemName(ItemStack item) {
        // Builds a display name from the material name. For example, DIAMOND_ORE becomes "Diamond
        // ore".
        String name = item.getType().name().toLowerCase().replace("_", " ");
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
