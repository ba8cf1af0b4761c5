/*
 * Builds three 54-slot chest menus for a job marketplace: a browse view of open listings, the
 * viewer's accepted jobs, and the viewer's own listings with their status. Each open method frames
 * the inventory with glass panes, asks the MarketplaceManager for a list, and lays items onto
 * fixed interior slots in list order. It then overwrites some bottom-row border slots with buttons
 * before opening the inventory for the player. Every listing item carries its listing id as a
 * string under the elrero:listing_id key, so code that reads a clicked item can find the listing.
 * No state is kept between calls apart from the manager reference.
 */
package JP.elreRo.gui;

import JP.elreRo.marketplace.JobListing;
import JP.elreRo.marketplace.MarketplaceManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class MarketplaceGUI {
    
    /**
     * The only state the class holds; each open call queries it afresh, so a menu shows the lists
     * as they were when it was opened.
     */
    private final MarketplaceManager marketplaceManager;
    
    public MarketplaceGUI(MarketplaceManager marketplaceManager) {
        this.marketplaceManager = marketplaceManager;
    }
    
    public void openBrowse(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§b§lJob Marketplace");
        
        // Frame the outer edge of the inventory
        for (int i = 0; i < 54; i++) {
            // A slot is on the edge when it is in the top row (0-8), the bottom row (45-53), or
            // the left or right column; for example 17 % 9 == 8 gets a pane, while slot 20 (20 % 9
            // == 2) stays free for content.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.LIGHT_BLUE_STAINED_GLASS_PANE));
            }
        }
        
        List<JobListing> listings = marketplaceManager.getAvailableListings();
        
        // Eighteen interior slots: rows two and three in full (10-16, 19-25) and the first four of
        // row four. Listings after the eighteenth are not shown, and an empty list leaves the
        // interior blank.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31};
        
        // Math.min keeps the index inside both the listing list and the slot array, so a short
        // list fills slots from the front and a long one is cut off.
        for (int i = 0; i < Math.min(listings.size(), slots.length); i++) {
            JobListing listing = listings.get(i);
            ItemStack item = createListingItem(listing);
            inv.setItem(slots[i], item);
        }
        
        // The buttons are placed after the border loop so they replace the panes already in
        // bottom-row slots 48, 49 and 50.
        ItemStack myJobs = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta myMeta = myJobs.getItemMeta();
        myMeta.setDisplayName("§e§lMy Active Jobs");
        List<String> myLore = new ArrayList<>();
        myLore.add("");
        myLore.add("§7View jobs you've accepted");
        myLore.add("");
        myLore.add("§b▸ Click to view");
        myMeta.setLore(myLore);
        myJobs.setItemMeta(myMeta);
        inv.setItem(48, myJobs);
        
        ItemStack myListings = new ItemStack(Material.WRITTEN_BOOK);
        ItemMeta listMeta = myListings.getItemMeta();
        listMeta.setDisplayName("§a§lMy Listings");
        List<String> listLore = new ArrayList<>();
        listLore.add("");
        listLore.add("§7View and manage your listings");
        listLore.add("");
        listLore.add("§b▸ Click to view");
        listMeta.setLore(listLore);
        myListings.setItemMeta(listMeta);
        inv.setItem(49, myListings);
        
        ItemStack createListing = new ItemStack(Material.EMERALD);
        ItemMeta createMeta = createListing.getItemMeta();
        createMeta.setDisplayName("§a§l+ Create Listing");
        List<String> createLore = new ArrayList<>();
        createLore.add("");
        createLore.add("§7Post a new job for others");
        createLore.add("");
        createLore.add("§a▸ Click to create");
        createMeta.setLore(createLore);
        createListing.setItemMeta(createMeta);
        inv.setItem(50, createListing);
        
        // Slot 45 is the bottom-left corner, which holds a pane until this item replaces it.
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("§7Return to menu");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        inv.setItem(45, backButton);
        
        player.openInventory(inv);
    }
    
    public void openMyJobs(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§e§lMy Active Jobs");
        
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.YELLOW_STAINED_GLASS_PANE));
            }
        }
        
        // Only jobs this player accepted, looked up by UUID; at most fourteen fit, filling rows
        // two and three.
        List<JobListing> jobs = marketplaceManager.getPlayerAcceptedJobs(player.getUniqueId());
        
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};
        
        for (int i = 0; i < Math.min(jobs.size(), slots.length); i++) {
            JobListing job = jobs.get(i);
            ItemStack item = createActiveJobItem(job);
            inv.setItem(slots[i], item);
        }
        
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("§7Return to marketplace");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        // Here the back button sits in the bottom-centre slot, not the corner used by the browse
        // view.
        inv.setItem(49, backButton);
        
        player.openInventory(inv);
    }
    
    public void openMyListings(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§a§lMy Listings");
        
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.GREEN_STAINED_GLASS_PANE));
            }
        }
        
        // Listings posted by this player, shown in every state that createOwnListingItem
        // distinguishes, not only open ones.
        List<JobListing> listings = marketplaceManager.getPlayerListings(player.getUniqueId());
        
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};
        
        for (int i = 0; i < Math.min(listings.size(), slots.length); i++) {
            JobListing listing = listings.get(i);
            ItemStack item = createOwnListingItem(listing);
            inv.setItem(slots[i], item);
        }
        
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("§7Return to marketplace");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        inv.setItem(49, backButton);
        
        player.openInventory(inv);
    }
    
    /**
     * Border filler whose name is a single space, so hovering shows a blank name instead of the
     * material's default name.
     */
    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }
    
    /**
     * Builds a browse entry. The icon comes from the job type and the name from the task's name()
     * with underscores turned to spaces. The lore lists the seller, the type, the payment, any
     * required and reward items, and the time left.
     */
    private ItemStack createListingItem(JobListing listing) {
        ItemStack item = new ItemStack(listing.getJobType().getIcon());
        ItemMeta meta = item.getItemMeta();
        
        meta.setDisplayName("§b§l" + listing.getTask().name().replace("_", " "));
        
        // Tag the item with its listing id so clicks can be resolved back to the listing
        NamespacedKey key = new NamespacedKey("elrero", "listing_id");
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, listing.getListingId().toString());
        
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Posted by: §f" + listing.getSellerName());
        lore.add("§7Job Type: §f" + listing.getJobType().getDisplayName());
        lore.add("");
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        // Payment is shown to two decimals, so 12.5 becomes $12.50.
        lore.add("  §ePayment: §f$" + String.format("%.2f", listing.getPayment()));
        lore.add("");
        
        // Each item section appears only for a non-empty list; null entries inside it are skipped,
        // so a list holding only nulls still prints its header.
        if (!listing.getRequiredItems().isEmpty()) {
            lore.add("  §eRequired Items:");
            for (ItemStack required : listing.getRequiredItems()) {
                if (required != null) {
                    lore.add("    §7- " + required.getAmount() + "x §f" + formatMaterial(required.getType()));
                }
            }
            lore.add("");
        }
        
        if (!listing.getRewardItems().isEmpty()) {
            lore.add("  §eReward Items:");
            for (ItemStack reward : listing.getRewardItems()) {
                if (reward != null) {
                    lore.add("    §7+ " + reward.getAmount() + "x §f" + formatMaterial(reward.getType()));
                }
            }
            lore.add("");
        }
        
        // Milliseconds remaining divided by 1000 and truncated to whole seconds; for example
        // 7,530,400 ms gives 7530 s, which formatTime shows as 2h 5m.
        long timeLeft = (listing.getExpirationTime() - System.currentTimeMillis()) / 1000;
        lore.add("  §eTime Left: §f" + formatTime(timeLeft));
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("");
        lore.add("§a§l✔ Click to accept job");
        
        meta.setLore(lore);
        item.setItemMeta(meta);
        
        return item;
    }
    
    /**
     * Entry for a job the viewer has taken on. It uses the same id tag as browse entries, labels
     * the seller as employer, and lists only the items to deliver, with no reward or time lines.
     */
    private ItemStack createActiveJobItem(JobListing job) {
        ItemStack item = new ItemStack(job.getJobType().getIcon());
        ItemMeta meta = item.getItemMeta();
        
        meta.setDisplayName("§e§l" + job.getTask().name().replace("_", " "));
        
        NamespacedKey key = new NamespacedKey("elrero", "listing_id");
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, job.getListingId().toString());
        
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Employer: §f" + job.getSellerName());
        lore.add("");
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("  §ePayment: §f$" + String.format("%.2f", job.getPayment()));
        lore.add("");
        
        if (!job.getRequiredItems().isEmpty()) {
            lore.add("  §eDeliver:");
            for (ItemStack required : job.getRequiredItems()) {
                if (required != null) {
                    lore.add("    §7- " + required.getAmount() + "x §f" + formatMaterial(required.getType()));
                }
            }
        }
        
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("");
        lore.add("§a§l✔ Click to complete job");
        lore.add("§7(Must have required items)");
        
        meta.setLore(lore);
        item.setItemMeta(meta);
        
        return item;
    }
    
    /**
     * Status is checked in the order completed, accepted, available, so a completed listing shows
     * COMPLETED whatever isAccepted returns.
     */
    private ItemStack createOwnListingItem(JobListing listing) {
        ItemStack item = new ItemStack(listing.getJobType().getIcon());
        ItemMeta meta = item.getItemMeta();
        
        String status = listing.isCompleted() ? "§a§lCOMPLETED" : 
                       listing.isAccepted() ? "§e§lIN PROGRESS" : "§b§lAVAILABLE";
        
        meta.setDisplayName(status + " §f" + listing.getTask().name().replace("_", " "));
        
        NamespacedKey key = new NamespacedKey("elrero", "listing_id");
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, listing.getListingId().toString());
        
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("  §ePayment: §f$" + String.format("%.2f", listing.getPayment()));
        
        if (listing.isAccepted()) {
            // The worker is looked up by UUID among online players; Bukkit.getPlayer returns null
            // when that player is offline, which is shown as Offline.
            Player worker = Bukkit.getPlayer(listing.getAcceptedBy());
            lore.add("  §eWorker: §f" + (worker != null ? worker.getName() : "Offline"));
        }
        
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("");
        
        // The footer follows the same order as the status: completed listings are split on isPaid,
        // accepted ones show progress, and only a listing nobody has accepted gets the cancel
        // hint.
        if (listing.isCompleted()) {
            if (listing.isPaid()) {
                lore.add("§a§l✔ Completed & Paid");
            } else {
                lore.add("§e§l⚡ Completed - Payment Sent");
            }
        } else if (listing.isAccepted()) {
            lore.add("§e§l⌛ In Progress");
        } else if (!listing.isAccepted()) {
            lore.add("§c§l✖ Click to cancel listing");
        }
        
        meta.setLore(lore);
        item.setItemMeta(meta);
        
        return item;
    }
    
    /**
     * Turns an enum constant name into title case: DIAMOND_SWORD becomes diamond_sword, splits
     * into diamond and sword, and is joined as Diamond Sword. Empty pieces from repeated
     * underscores are skipped, and trim drops the trailing space.
     */
    private String formatMaterial(Material material) {
        String[] words = material.name().toLowerCase().split("_");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (word.length() > 0) {
                result.append(Character.toUpperCase(word.charAt(0)))
                      .append(word.substring(1))
                      .append(" ");
            }
        }
        return result.toString().trim();
    }
    
    /**
     * Picks a unit by size: under 60 it prints seconds, under 3600 whole minutes (150 gives 2m),
     * and otherwise hours plus leftover minutes, with the remaining seconds dropped.
     */
    private String formatTime(long seconds) {
        if (seconds < 60) {
            return seconds + "s";
        } else if (seconds < 3600) {
            return (seconds / 60) + "m";
        } else {
            return (seconds / 3600) + "h " + ((seconds % 3600) / 60) + "m";
        }
    }
}
