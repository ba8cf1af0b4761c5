/*
 * Runs the job marketplace: sellers post listings whose payment is taken into escrow, workers
 * accept them, and completion moves the required items from worker to seller, pays the worker out
 * of escrow and hands over reward items. Listings live in one map keyed by listing id, with two
 * side indexes mapping each player to the ids they posted and the ids they accepted; these hold
 * ids only and are resolved against the main map on every read. Items that do not fit an inventory
 * go to a pending claims store, and cancel or expiry refunds the escrow. saveData and loadData
 * write and read unfinished listings in marketplace.yml and also save and load the claims store.
 */
package JP.elreRo.marketplace;

import JP.elreRo.economy.EconomyManager;
import JP.elreRo.job.JobType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MarketplaceManager {
    /**
     * completeListing does not remove entries; completed listings stay here until cancelled and
     * are only dropped by not being written on save.
     */
    private final Map<UUID, JobListing> listings;
    /**
     * Seller id to the ids of listings they posted; the inner lists are plain ArrayLists, so only
     * the outer map is concurrent.
     */
    private final Map<UUID, List<UUID>> playerListings;
    /**
     * Worker id to accepted listing ids; an id is removed only when the seller cancels a job that
     * is still open.
     */
    private final Map<UUID, List<UUID>> playerAcceptedJobs;
    private final EconomyManager economyManager;
    private final PendingClaimsManager pendingClaimsManager;
    private final File file;

    public MarketplaceManager(EconomyManager economyManager, File dataFolder) {
        this.listings = new ConcurrentHashMap<>();
        this.playerListings = new ConcurrentHashMap<>();
        this.playerAcceptedJobs = new ConcurrentHashMap<>();
        this.economyManager = economyManager;
        // The claims store is given the same data folder that holds marketplace.yml.
        this.pendingClaimsManager = new PendingClaimsManager(dataFolder);
        this.file = new File(dataFolder, "marketplace.yml");
    }
    
    // Create a new job listing
    public JobListing createListing(UUID sellerId, String sellerName, JobType jobType,
                                   JobListing.JobTask task, double payment, List<ItemStack> requiredItems,
                                   List<ItemStack> rewardItems, long duration) {
        
        Player seller = Bukkit.getPlayer(sellerId);
        // A seller who is offline, or a disabled economy, gives null with no message, since there
        // is no online player to tell.
        if (seller == null || !economyManager.isEnabled()) {
            return null;
        }

        // Rejects zero, negative, NaN, infinite and above one billion; the isFinite test matters
        // because NaN fails every comparison and would slip past the two range checks.
        if (payment <= 0 || !Double.isFinite(payment) || payment > 1_000_000_000) {
            seller.sendMessage("§c§l✖ §7Invalid payment amount");
            return null;
        }

        // Verify seller has enough money
        if (economyManager.getBalance(seller) < payment) {
            seller.sendMessage("§c§l✖ §7Insufficient funds! Need §f$" + String.format("%.2f", payment));
            return null;
        }

        // Take the payment from seller as escrow
        if (!economyManager.withdraw(seller, payment)) {
            seller.sendMessage("§c§l✖ §7Payment could not be processed");
            return null;
        }
        
        JobListing listing = new JobListing(sellerId, sellerName, jobType, task, payment,
                                          requiredItems, rewardItems, duration);
        // Marks the money as taken, which cancel and complete test before paying anything out.
        listing.setEscrowHeld(true);
        listings.put(listing.getListingId(), listing);
        playerListings.computeIfAbsent(sellerId, k -> new ArrayList<>()).add(listing.getListingId());
        
        seller.sendMessage("§a§l✔ §7Listing created! Payment of §f$" + String.format("%.2f", payment) + " §7held in escrow");
        return listing;
    }
    
    // Accept a job listing
    public boolean acceptListing(UUID listingId, UUID workerId) {
        JobListing listing = listings.get(listingId);
        if (listing == null) {
            return false;
        }
        
        // Critical: Check and set must be atomic
        synchronized (listing) {
            if (listing.isAccepted() || listing.isExpired() || listing.isCompleted()) {
                return false;
            }
            
            listing.setAcceptedBy(workerId);
        }
        
        // Done outside the lock, but only the one caller that set acceptedBy reaches it.
        playerAcceptedJobs.computeIfAbsent(workerId, k -> new ArrayList<>()).add(listingId);
        return true;
    }
    
    // Complete a job listing
    public boolean completeListing(UUID listingId, Player worker) {
        JobListing listing = listings.get(listingId);
        if (listing == null) {
            return false;
        }
        
        // DUPE PROTECTION: Synchronized transaction to prevent race conditions
        synchronized (listing) {
            if (!listing.isAccepted() || listing.isCompleted()) {
                return false;
            }
            
            if (!listing.getAcceptedBy().equals(worker.getUniqueId())) {
                return false;
            }
            
            // Mark as completed immediately to prevent double-processing
            listing.setCompleted(true);
        }
        
        // Verify player has required items
        if (!hasRequiredItems(worker, listing.getRequiredItems())) {
            // Each entry is tested on its own here, so two entries of the same item need only be
            // present separately, while the validator below sums matching entries before checking.
            worker.sendMessage("§c§l✖ §7Missing required items!");
            // Clearing completed reopens the listing so the accepted worker can try again.
            listing.setCompleted(false); // Rollback
            return false;
        }
        
        // Use AntiDupeValidator for secure item validation and removal
        if (!AntiDupeValidator.validateAndRemoveItems(worker, listing.getRequiredItems())) {
            // Items the validator took before failing are given back inside it; a required list
            // that is empty or holds only null or air entries also ends here, because the
            // validator returns false for that input.
            worker.sendMessage("§c§l✖ §7Item validation failed. Transaction cancelled.");
            listing.setCompleted(false); // Rollback
            return false;
        }

        // Copies of the listing's required entries as written, not the merged stacks, so the
        // seller receives the listed stacks; null entries are skipped.
        List<ItemStack> itemsToDeliver = new ArrayList<>();
        for (ItemStack item : listing.getRequiredItems()) {
            if (item != null) {
                itemsToDeliver.add(item.clone());
            }
        }
        
        // Pay the worker from escrow (idempotent - only once)
        if (listing.isEscrowHeld() && !listing.isPaid() && economyManager.isEnabled()) {
            if (economyManager.deposit(worker, listing.getPayment())) {
                listing.setPaid(true);
                worker.sendMessage("§a§l✔ §7Job completed! Received §f$" + String.format("%.2f", listing.getPayment()));
            } else {
                // Return items if payment fails
                for (ItemStack item : itemsToDeliver) {
                    HashMap<Integer, ItemStack> leftover = worker.getInventory().addItem(item.clone());
                    // Drop items if inventory is full
                    for (ItemStack drop : leftover.values()) {
                        worker.getWorld().dropItemNaturally(worker.getLocation(), drop);
                    }
                }
                worker.sendMessage("§c§l✖ §7Payment failed. Your items have been returned.");
                listing.setCompleted(false); // Rollback
                return false;
            }
        } else {
            worker.sendMessage("§a§l✔ §7Job completed!");
        }
        
        // An online seller gets the items directly, with each stack's overflow stored as a pending
        // claim; an offline seller gets the whole batch as a pending claim.
        Player seller = Bukkit.getPlayer(listing.getSellerId());
        if (seller != null && seller.isOnline()) {
            boolean allDelivered = true;
            for (ItemStack item : itemsToDeliver) {
                HashMap<Integer, ItemStack> leftover = seller.getInventory().addItem(item);
                if (!leftover.isEmpty()) {
                    allDelivered = false;
                    pendingClaimsManager.addPendingItems(seller.getUniqueId(), new ArrayList<>(leftover.values()),
                            "Marketplace listing completion");
                }
            }

            if (allDelivered) {
                // itemsDelivered stays false after a partial delivery or an offline delivery, even
                // though the rest is held as a claim.
                listing.setItemsDelivered(true);
                seller.sendMessage("§a§l✔ §7Your marketplace job has been completed by §f" + worker.getName());
            } else {
                seller.sendMessage("§a§l✔ §7Job completed by §f" + worker.getName());
            }
        } else {
            pendingClaimsManager.addPendingItems(listing.getSellerId(), itemsToDeliver, "Marketplace listing completion");
        }
        
        // Give reward items to worker
        for (ItemStack reward : listing.getRewardItems()) {
            if (reward != null) {
                HashMap<Integer, ItemStack> leftover = worker.getInventory().addItem(reward.clone());
                if (!leftover.isEmpty()) {
                    pendingClaimsManager.addPendingItems(worker.getUniqueId(), new ArrayList<>(leftover.values()),
                            "Marketplace reward items");
                }
            }
        }
        
        // The listing stays in the map and in both indexes with completed set.
        return true;
    }
    
    // Cancel a listing (only by seller)
    public void cancelListing(UUID listingId, UUID playerId) {
        JobListing listing = listings.get(listingId);
        if (listing == null || !listing.getSellerId().equals(playerId)) {
            return;
        }
        
        // If already accepted, notify worker and also remove from their accepted list
        if (listing.isAccepted() && !listing.isCompleted()) {
            Player worker = Bukkit.getPlayer(listing.getAcceptedBy());
            if (worker != null) {
                worker.sendMessage("§c§l✖ §7A job you accepted has been cancelled");
            }
            playerAcceptedJobs.getOrDefault(listing.getAcceptedBy(), new ArrayList<>()).remove(listingId);
        }

        // Refund the seller (idempotent - only once)
        if (listing.isEscrowHeld() && !listing.isPaid() && economyManager.isEnabled()) {
            // The offline player handle lets the refund go through when the seller is not online,
            // as happens for expired listings.
            if (economyManager.deposit(Bukkit.getOfflinePlayer(playerId), listing.getPayment())) {
                // paid also marks a refund, so a repeated cancel or expiry pass cannot refund
                // twice.
                listing.setPaid(true);
                Player seller = Bukkit.getPlayer(playerId);
                if (seller != null) {
                    seller.sendMessage("§a§l✔ §7Listing cancelled. Refunded §f$" + String.format("%.2f", listing.getPayment()));
                }
            }
        }
        
        // While the escrow is held and not refunded (the deposit failed or the economy is disabled),
        // the listing stays, so a later cancel or expiry pass refunds it.
        if (listing.isEscrowHeld() && !listing.isPaid()) {
            return;
        }
        // Reached once the escrow is settled or was never held; a completed and paid listing, for
        // example, is removed here with no refund.
        listings.remove(listingId);
        playerListings.getOrDefault(playerId, new ArrayList<>()).remove(listingId);
    }
    
    // Get all available listings
    public List<JobListing> getAvailableListings() {
        // Expired listings are refunded and removed before the list is built, so each call may
        // send expiry messages and money.
        cleanupExpiredListings();
        // Highest payment first; accepted listings are hidden even when not yet completed.
        return listings.values().stream()
            .filter(l -> !l.isAccepted() && !l.isExpired())
            .sorted(Comparator.comparingDouble(JobListing::getPayment).reversed())
            .collect(Collectors.toList());
    }
    
    // Get available listings by job type
    public List<JobListing> getAvailableListingsByJob(JobType jobType) {
        // Filters the already sorted list, so the highest payment still comes first.
        return getAvailableListings().stream()
            .filter(l -> l.getJobType() == jobType)
            .collect(Collectors.toList());
    }
    
    // Get player's listings
    public List<JobListing> getPlayerListings(UUID playerId) {
        List<UUID> listingIds = playerListings.getOrDefault(playerId, new ArrayList<>());
        // Ids whose listing has left the main map are dropped by the null filter; completed
        // listings are still returned.
        return listingIds.stream()
            .map(listings::get)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }
    
    // Get player's accepted jobs
    public List<JobListing> getPlayerAcceptedJobs(UUID playerId) {
        List<UUID> jobIds = playerAcceptedJobs.getOrDefault(playerId, new ArrayList<>());
        // Unlike the seller view, completed jobs are left out.
        return jobIds.stream()
            .map(listings::get)
            .filter(Objects::nonNull)
            .filter(l -> !l.isCompleted())
            .collect(Collectors.toList());
    }
    
    // Get listing by ID
    public JobListing getListing(UUID listingId) {
        return listings.get(listingId);
    }
    
    // Clean up expired listings (refund sellers)
    public void cleanupExpiredListings() {
        // Ids are collected before the loop, so cancelListing can remove entries from the map
        // without disturbing the iteration.
        List<UUID> expired = listings.values().stream()
            .filter(JobListing::isExpired)
            .map(JobListing::getListingId)
            .collect(Collectors.toList());
        
        for (UUID listingId : expired) {
            JobListing listing = listings.get(listingId);
            if (listing != null) {
                Player seller = Bukkit.getPlayer(listing.getSellerId());
                if (seller != null) {
                    seller.sendMessage("§c§l✖ §7Your marketplace listing has expired");
                }
                // Passing the seller as caller satisfies cancel's ownership test; if the refund
                // does not go through, the listing stays and the next pass sends the expiry
                // message again.
                cancelListing(listingId, listing.getSellerId());
            }
        }
    }
    
    // Get pending claims manager
    public PendingClaimsManager getPendingClaimsManager() {
        return pendingClaimsManager;
    }
    
    // Check if player has all required items
    private boolean hasRequiredItems(Player player, List<ItemStack> required) {
        for (ItemStack item : required) {
            // Null entries are ignored and each entry is checked against its own amount.
            if (item != null && !player.getInventory().containsAtLeast(item, item.getAmount())) {
                return false;
            }
        }
        return true;
    }

    public void saveData() {
        YamlConfiguration config = new YamlConfiguration();

        for (JobListing listing : listings.values()) {
            // Completed listings are not written, so they are gone after a reload.
            if (listing.isCompleted()) {
                continue;
            }

            // Each listing is a section keyed by its id string, which loadData parses back with
            // UUID.fromString.
            String base = "listings." + listing.getListingId();
            config.set(base + ".sellerId", listing.getSellerId().toString());
            config.set(base + ".sellerName", listing.getSellerName());
            config.set(base + ".jobType", listing.getJobType().name());
            config.set(base + ".task", listing.getTask().name());
            config.set(base + ".payment", listing.getPayment());
            config.set(base + ".expirationTime", listing.getExpirationTime());
            if (listing.getAcceptedBy() != null) {
                config.set(base + ".acceptedBy", listing.getAcceptedBy().toString());
            }
            config.set(base + ".completed", listing.isCompleted());
            config.set(base + ".paid", listing.isPaid());
            config.set(base + ".escrowHeld", listing.isEscrowHeld());
            config.set(base + ".itemsDelivered", listing.isItemsDelivered());
            // Lists of ItemStack are written through Bukkit's YAML serialization; a null list is
            // saved as empty.
            config.set(base + ".requiredItems", listing.getRequiredItems() != null ? new ArrayList<>(listing.getRequiredItems()) : new ArrayList<>());
            config.set(base + ".rewardItems", listing.getRewardItems() != null ? new ArrayList<>(listing.getRewardItems()) : new ArrayList<>());
        }

        try {
            config.save(file);
        } catch (IOException e) {
            // A failed write is only logged, and the claims store is still saved after it.
            Bukkit.getLogger().severe("[ElreRo] Failed to save marketplace listings: " + e.getMessage());
        }

        pendingClaimsManager.saveData();
    }

    public void loadData() {
        // Claims load first and on their own, so they come back even when marketplace.yml is
        // missing or has no listings section.
        pendingClaimsManager.loadData();

        if (!file.exists()) {
            return;
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = config.getConfigurationSection("listings");
        if (root == null) {
            return;
        }

        for (String idStr : root.getKeys(false)) {
            ConfigurationSection sec = root.getConfigurationSection(idStr);
            if (sec == null) {
                continue;
            }

            try {
                UUID listingId = UUID.fromString(idStr);
                // A missing sellerId, an unknown enum name or a malformed UUID throws and is
                // caught below, skipping just that listing.
                UUID sellerId = UUID.fromString(sec.getString("sellerId"));
                String sellerName = sec.getString("sellerName", "Unknown");
                JobType jobType = JobType.valueOf(sec.getString("jobType"));
                JobListing.JobTask task = JobListing.JobTask.valueOf(sec.getString("task"));
                // Missing numeric keys read as 0, so a listing with no expirationTime loads
                // already expired and is refunded by the next cleanup.
                double payment = sec.getDouble("payment");
                long expirationTime = sec.getLong("expirationTime");
                String acceptedByStr = sec.getString("acceptedBy");
                UUID acceptedBy = acceptedByStr != null ? UUID.fromString(acceptedByStr) : null;

                JobListing listing = JobListing.restore(listingId, sellerId, sellerName, jobType, task, payment,
                        readItems(sec, "requiredItems"), readItems(sec, "rewardItems"), expirationTime,
                        acceptedBy, sec.getBoolean("completed"), sec.getBoolean("paid"),
                        sec.getBoolean("escrowHeld"), sec.getBoolean("itemsDelivered"));

                listings.put(listingId, listing);
                // Both indexes are rebuilt from each loaded listing, since the file stores only
                // the listings themselves.
                playerListings.computeIfAbsent(sellerId, k -> new ArrayList<>()).add(listingId);
                if (acceptedBy != null) {
                    playerAcceptedJobs.computeIfAbsent(acceptedBy, k -> new ArrayList<>()).add(listingId);
                }
            } catch (Exception e) {
                Bukkit.getLogger().warning("[ElreRo] Skipped invalid marketplace listing " + idStr + ": " + e.getMessage());
            }
        }
    }

    private List<ItemStack> readItems(ConfigurationSection sec, String key) {
        List<ItemStack> items = new ArrayList<>();
        List<?> raw = sec.getList(key);
        if (raw != null) {
            for (Object obj : raw) {
                // Entries that are not ItemStack instances are dropped without a warning, so the
                // loaded list can be shorter than the saved one.
                if (obj instanceof ItemStack item) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
