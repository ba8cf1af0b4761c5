/*
 * Turns clicks, drags and closes on the plugin's menus into job, perk, marketplace, shop and
 * achievement actions. onInventoryClick asks screenOf which menu a title belongs to and sends
 * Create Listing to its own handler. For every other menu it cancels the event, then hands the raw
 * slot to a per-screen method, which usually acts and opens a fresh copy of the same or another
 * menu. Marketplace entries are recognised by a listing id stored in the item's persistent data
 * rather than by slot. The listing draft lives in MarketplaceCreationGUI's per-player static
 * state, so handlers call collectItems before each redraw, and onInventoryClose hands back items
 * still placed.
 */
package JP.elreRo.listeners;

import JP.elreRo.ElreRo;
import JP.elreRo.commands.JobsCommand;
import JP.elreRo.gui.AchievementsGUI;
import JP.elreRo.gui.BoosterShopGUI;
import JP.elreRo.gui.DailyGoalsGUI;
import JP.elreRo.gui.FavoriteJobsGUI;
import JP.elreRo.gui.ItemAmountGUI;
import JP.elreRo.gui.JobPreviewGUI;
import JP.elreRo.gui.JobSelectionGUI;
import JP.elreRo.gui.JobStatsGUI;
import JP.elreRo.gui.LeaderboardGUI;
import JP.elreRo.gui.LeaderboardSelectionGUI;
import JP.elreRo.gui.MainMenuGUI;
import JP.elreRo.gui.MarketplaceCreationGUI;
import JP.elreRo.gui.MarketplaceGUI;
import JP.elreRo.gui.PerkMenuGUI;
import JP.elreRo.gui.StatisticsGUI;
import JP.elreRo.gui.SynergyGUI;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;
import JP.elreRo.marketplace.JobListing;
import JP.elreRo.marketplace.MarketplaceManager;
import JP.elreRo.perks.PerkData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Handles the clicks of every menu. The GUI classes create their inventories with a null holder,
 * so a screen is told apart only by its exact title (compared with equals: "Active Jobs" also
 * stands inside "My Active Jobs") and a button only by its slot number; both must stay in step
 * with the GUI classes. On every screen but Create Listing each click and each drag into the
 * screen is cancelled, so no menu item can be taken.
 */
public class GUIListener implements Listener {

    /**
     * One constant per recognised menu; screenOf produces it and the switch in onInventoryClick
     * dispatches on it.
     */
    private enum Screen {
        MAIN_MENU, JOB_SELECTION, FAVORITES, JOB_PREVIEW, ACTIVE_JOBS, PERKS, STATISTICS, SYNERGIES,
        DAILY_GOALS, LEADERBOARD_SELECTION, LEADERBOARD, MARKET_BROWSE, MARKET_MY_JOBS,
        MARKET_MY_LISTINGS, CREATE_LISTING, SELECT_JOB_TYPE, ITEM_AMOUNT, BOOSTER_SHOP, ACHIEVEMENTS
    }

    /**
     * Kept as a named constant because onInventoryClose compares the closing title with it
     * directly, without going through screenOf.
     */
    private static final String CREATE_LISTING_TITLE = "§a§lCreate Listing §8- §7Place Items";

    // Titles as the GUI classes create them
    private static final Map<String, Screen> TITLES = new HashMap<>();
    static {
        // Keys are exact titles with their § colour codes. A title that differs in any character
        // finds no entry, screenOf returns null and the click is left to other listeners.
        TITLES.put("§6§l✦ Jobs Menu ✦", Screen.MAIN_MENU);
        TITLES.put("§6§l✦ §e§lJob Selection §6§l✦", Screen.JOB_SELECTION);
        TITLES.put("§6§l✦ §e§lFavorite Jobs §6§l✦", Screen.FAVORITES);
        TITLES.put("§6§l✦ §a§lActive Jobs §6§l✦", Screen.ACTIVE_JOBS);
        TITLES.put("§b§lJob Statistics", Screen.STATISTICS);
        TITLES.put("§d§lJob Synergies", Screen.SYNERGIES);
        TITLES.put("§6§l✦ §e§lDaily Goals §6§l✦", Screen.DAILY_GOALS);
        TITLES.put("§b§lSelect Leaderboard", Screen.LEADERBOARD_SELECTION);
        TITLES.put("§b§lJob Marketplace", Screen.MARKET_BROWSE);
        TITLES.put("§e§lMy Active Jobs", Screen.MARKET_MY_JOBS);
        TITLES.put("§a§lMy Listings", Screen.MARKET_MY_LISTINGS);
        TITLES.put(CREATE_LISTING_TITLE, Screen.CREATE_LISTING);
        TITLES.put("§6§lSelect Job Type", Screen.SELECT_JOB_TYPE);
        TITLES.put("§6§lSet Item Amount", Screen.ITEM_AMOUNT);
        TITLES.put(BoosterShopGUI.TITLE, Screen.BOOSTER_SHOP);
    }

    // Job selection, leaderboard selection and job type selection: JobType.values() in this order
    private static final int[] JOB_SLOTS = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};
    // Favourites, perks, marketplace listings and the item slots of Create Listing
    private static final int[] GRID_SLOTS = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25,
        28, 29, 30, 31, 32, 33, 34};
    // Active jobs: getPlayerJobs() in order, and each job's perk button below it
    private static final int[] ACTIVE_JOB_SLOTS = {20, 22, 24};
    /**
     * Index i here matches index i of ACTIVE_JOB_SLOTS: each perk button is one row (9 slots)
     * below its job, so 20 pairs with 29, 22 with 31 and 24 with 33.
     */
    private static final int[] PERK_BUTTON_SLOTS = {29, 31, 33};

    /**
     * listingIdOf reads a string under this key; an item without that entry is not treated as a
     * listing.
     */
    private static final NamespacedKey LISTING_KEY = new NamespacedKey("elrero", "listing_id");
    /** Every listing created from the menu runs for one day. */
    private static final long LISTING_DURATION = 24L * 60 * 60 * 1000;

    /**
     * Managers are read through the plugin's getters on every use (see jobs() and market()), so
     * none is cached here.
     */
    private final ElreRo plugin;
    // Joins, quits and prestiges go through the command's own methods, so the menus check and
    // answer exactly as /jobs does.
    private final JobsCommand commands;

    public GUIListener(ElreRo plugin) {
        this.plugin = plugin;
        // One JobsCommand per listener, shared by every click that joins, quits or prestiges.
        this.commands = new JobsCommand(plugin);
    }

    /**
     * Returns the screen shown under this title, or null when it is not one of ElreRo's. Titles
     * that carry a job name are matched again in full once the job is read back from them.
     */
    private static Screen screenOf(String title) {
        if (title == null) return null;
        // Fixed titles are tried first, so only titles missing from the table reach the parsing
        // below.
        Screen screen = TITLES.get(title);
        if (screen != null) return screen;
        // Achievement titles carry a page number, so they cannot sit in the table. Any title that
        // parses to a page of 0 or more counts; for example, a title ending "(2/3)" gives page 1.
        if (AchievementsGUI.getPageFromTitle(title) >= 0) return Screen.ACHIEVEMENTS;
        // The three job screens put the job's display name in their titles. The job is read back
        // once, and each candidate title is rebuilt for it and compared in full, so a title that
        // merely contains a job name is not taken for one of them.
        JobType type = PerkMenuGUI.getJobTypeFromTitle(title);
        if (type == null) return null;
        if (title.equals(previewTitle(type))) return Screen.JOB_PREVIEW;
        if (title.equals(perksTitle(type))) return Screen.PERKS;
        if (title.equals(leaderboardTitle(type))) return Screen.LEADERBOARD;
        return null;
    }

    private static String previewTitle(JobType type) {
        return "§6§l✦ " + type.getDisplayName() + " Preview ✦";
    }

    private static String perksTitle(JobType type) {
        return "Perks: " + type.getDisplayName();
    }

    private static String leaderboardTitle(JobType type) {
        return "§6§l✦ §e§l" + type.getDisplayName() + " Leaderboard §6§l✦";
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Clicks from any HumanEntity that is not a Player are ignored.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();
        String title = event.getView().getTitle();
        Screen screen = screenOf(title);
        // Inventories that are not ElreRo menus keep their normal behaviour.
        if (screen == null) return;

        Inventory top = event.getView().getTopInventory();
        // Raw slots 0 to top.getSize() - 1 are the menu; higher numbers are the player's own
        // inventory, and negative ones are clicks outside the window.
        int slot = event.getRawSlot();

        // Handled before the blanket cancel below, because this screen's item slots must accept
        // real items.
        if (screen == Screen.CREATE_LISTING) {
            onCreateListingClick(event, player, top, slot);
            return;
        }

        // Clicks in the player's own inventory are cancelled too, since a shift click there would
        // move an item into the menu.
        event.setCancelled(true);
        // After cancelling, a click outside the menu area needs no further handling.
        if (slot < 0 || slot >= top.getSize()) return;

        ClickType click = event.getClick();
        switch (screen) {
            case MAIN_MENU -> onMainMenuClick(player, slot);
            case JOB_SELECTION -> onJobSelectionClick(player, slot, click);
            case FAVORITES -> onFavoritesClick(player, slot, click);
            // The job is parsed from the title again here; screenOf only returned JOB_PREVIEW or
            // PERKS after the same parse found a job.
            case JOB_PREVIEW -> onJobPreviewClick(player, slot, PerkMenuGUI.getJobTypeFromTitle(title));
            case ACTIVE_JOBS -> onActiveJobsClick(player, slot, click);
            case PERKS -> onPerksClick(player, slot, click, PerkMenuGUI.getJobTypeFromTitle(title));
            // These three screens have a single back button at slot 45, and it leads to the active
            // jobs screen rather than the main menu.
            case STATISTICS, SYNERGIES, DAILY_GOALS -> {
                if (slot == 45) openActiveJobs(player);
            }
            case LEADERBOARD_SELECTION -> {
                // Job icons follow JOB_SLOTS; slot 49, which is no job slot, is this screen's back
                // button.
                JobType type = jobAt(slot);
                if (type != null) {
                    new LeaderboardGUI(plugin.getLeaderboardManager()).open(player, type);
                } else if (slot == 49) {
                    openActiveJobs(player);
                }
            }
            case LEADERBOARD -> {
                // The leaderboard's only button, at 45, returns to the leaderboard selection.
                if (slot == 45) new LeaderboardSelectionGUI(plugin.getLeaderboardManager()).open(player);
            }
            // The clicked item is passed on because listings are found by the id tag they carry,
            // not by their slot.
            case MARKET_BROWSE -> onBrowseClick(player, slot, event.getCurrentItem());
            case MARKET_MY_JOBS -> onMyJobsClick(player, slot, event.getCurrentItem());
            case MARKET_MY_LISTINGS -> onMyListingsClick(player, slot, event.getCurrentItem());
            case SELECT_JOB_TYPE -> {
                JobType type = jobAt(slot);
                if (type != null) {
                    // The chosen job is stored in the player's draft before the item screen is
                    // drawn again from it; slot 49 returns without changing the job.
                    MarketplaceCreationGUI.setJobType(player.getUniqueId(), type);
                    new MarketplaceCreationGUI().openItemSelection(player);
                } else if (slot == 49) {
                    new MarketplaceCreationGUI().openItemSelection(player);
                }
            }
            case ITEM_AMOUNT -> onItemAmountClick(player, slot);
            case BOOSTER_SHOP -> onBoosterShopClick(player, slot);
            // The current page is read back from the title so the arrows know which page to open
            // next.
            case ACHIEVEMENTS -> onAchievementsClick(player, slot, AchievementsGUI.getPageFromTitle(title));
            default -> { }
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // Drags are checked slot by slot, and the first disallowed slot cancels the whole drag.
        Screen screen = screenOf(event.getView().getTitle());
        if (screen == null) return;
        Inventory top = event.getView().getTopInventory();
        for (int raw : event.getRawSlots()) {
            // Slots in the player's own inventory never stop a drag.
            if (raw >= top.getSize()) continue;
            // Create Listing takes real items in its empty or real-item slots only
            if (screen != Screen.CREATE_LISTING || indexOf(GRID_SLOTS, raw) < 0
                    || isDisplayCopy(top.getItem(raw))) {
                event.setCancelled(true);
                return;
            }
        }
    }

    /**
     * Closing Create Listing gives back the real items still in its item slots. The draft is kept,
     * since it outlives the inventory until it is created or cancelled.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Checks this one title directly, so other menus pass through untouched.
        if (!CREATE_LISTING_TITLE.equals(event.getView().getTitle())) return;
        if (!(event.getPlayer() instanceof Player)) return;
        Player player = (Player) event.getPlayer();
        Inventory top = event.getInventory();
        for (int slot : GRID_SLOTS) {
            ItemStack item = top.getItem(slot);
            // Empty slots and display copies are skipped; only items the player placed are given
            // back.
            if (item == null || item.getType() == Material.AIR || isDisplayCopy(item)) continue;
            // The slot is emptied before the item is handed over, so the stack is not also left in
            // the closing inventory.
            top.setItem(slot, null);
            // addItem returns the part that did not fit, keyed by index; each leftover stack is
            // dropped at the player's location.
            for (ItemStack left : player.getInventory().addItem(item).values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), left);
            }
        }
    }

    // ================== JOBS ==================

    private void onMainMenuClick(Player player, int slot) {
        // Eleven buttons by slot: 20 to 24 hold the job features, 29 to 33 the marketplace, shop,
        // statistics, goals and achievements, and 48 the favourites. Any other slot does nothing.
        switch (slot) {
            case 20 -> new JobSelectionGUI(jobs()).open(player);
            case 21 -> openActiveJobs(player);
            case 22 -> {
                // The perks button belongs to no job: it opens the primary job's perks
                Job primary = jobs().getPrimaryJob(player.getUniqueId());
                if (primary != null) {
                    new PerkMenuGUI(jobs()).open(player, primary.getType());
                } else {
                    openActiveJobs(player);
                }
            }
            case 23 -> new SynergyGUI(plugin.getSynergyManager()).open(player);
            case 24 -> new LeaderboardSelectionGUI(plugin.getLeaderboardManager()).open(player);
            case 29 -> openBrowse(player);
            case 30 -> new BoosterShopGUI(plugin.getBoosterManager(), plugin.getEconomyManager()).open(player);
            case 31 -> new StatisticsGUI(plugin.getStatisticsManager(), jobs()).open(player);
            case 32 -> new DailyGoalsGUI(plugin.getDailyGoalsManager()).open(player);
            // Achievements always open on the first page.
            case 33 -> new AchievementsGUI(plugin.getAchievementManager()).open(player, 0);
            case 48 -> new FavoriteJobsGUI(jobs()).open(player);
            default -> { }
        }
    }

    private void onJobSelectionClick(Player player, int slot, ClickType click) {
        // Slots 45, 48 and 50 are buttons; any other slot is looked up as a job.
        switch (slot) {
            case 45 -> new MainMenuGUI(plugin).open(player);
            case 48 -> new FavoriteJobsGUI(jobs()).open(player);
            case 50 -> openActiveJobs(player);
            default -> {
                JobType type = jobAt(slot);
                // A slot outside JOB_SLOTS, or past the number of job types, is empty and ignored.
                if (type == null) return;
                UUID playerId = player.getUniqueId();
                // Right click toggles the favourite and redraws the screen; a shift right click
                // counts too, since isRightClick covers it.
                if (click.isRightClick()) {
                    if (jobs().isFavorite(playerId, type)) {
                        jobs().removeFavoriteJob(playerId, type);
                        player.sendMessage("§e★ §f" + type.getDisplayName() + " §7removed from your favorites");
                    } else {
                        jobs().addFavoriteJob(playerId, type);
                        player.sendMessage("§e★ §f" + type.getDisplayName() + " §7added to your favorites");
                    }
                    new JobSelectionGUI(jobs()).open(player);
                } else if (click.isLeftClick()) {
                    // Left click on a held job opens its preview. On any other job it tries to
                    // join, and the menu is redrawn only when joinJob returns true.
                    if (jobs().hasJob(playerId, type)) {
                        new JobPreviewGUI().open(player, type);
                    } else if (commands.joinJob(player, type)) {
                        new JobSelectionGUI(jobs()).open(player);
                    }
                }
            }
        }
    }

    private void onFavoritesClick(Player player, int slot, ClickType click) {
        if (slot == 45) {
            new JobSelectionGUI(jobs()).open(player);
            return;
        }
        // FavoriteJobsGUI fills the grid in the set's iteration order, read here the same way
        int index = indexOf(GRID_SLOTS, slot);
        if (index < 0) return;
        // Takes the n-th favourite in the set's iteration order: index 2 skips two and takes the
        // third. An index past the end yields null, and the click is ignored.
        JobType type = jobs().getFavoriteJobs(player.getUniqueId()).stream().skip(index).findFirst().orElse(null);
        if (type == null) return;
        if (click.isRightClick()) {
            jobs().removeFavoriteJob(player.getUniqueId(), type);
            player.sendMessage("§e★ §f" + type.getDisplayName() + " §7removed from your favorites");
            new FavoriteJobsGUI(jobs()).open(player);
        } else if (click.isLeftClick()) {
            // A left click previews the job whether or not the player already holds it.
            new JobPreviewGUI().open(player, type);
        }
    }

    private void onJobPreviewClick(Player player, int slot, JobType type) {
        // Slot 48 joins the previewed job and 49 goes back to job selection; a failed join keeps
        // the preview open.
        if (slot == 48) {
            if (commands.joinJob(player, type)) {
                new JobSelectionGUI(jobs()).open(player);
            }
        } else if (slot == 49) {
            new JobSelectionGUI(jobs()).open(player);
        }
    }

    private void onActiveJobsClick(Player player, int slot, ClickType click) {
        // The held jobs are read on every click, so a job quit elsewhere shifts the slots at once.
        List<Job> held = jobs().getPlayerJobs(player.getUniqueId());

        int jobIndex = indexOf(ACTIVE_JOB_SLOTS, slot);
        // A job slot past the number of held jobs falls through. With one job held, a click on 22
        // (index 1) matches neither this branch, nor the perk buttons, nor the switch, and does
        // nothing.
        if (jobIndex >= 0 && jobIndex < held.size()) {
            Job job = held.get(jobIndex);
            // Shift is checked first, since a shift click is also a left or right click
            if (click.isShiftClick()) {
                commands.prestigeJob(player, job);
            } else if (click.isLeftClick()) {
                jobs().setPrimaryJob(player.getUniqueId(), job.getType());
                player.sendMessage("§b★ §f" + job.getType().getDisplayName() + " §7is now your primary job (100% XP)");
            } else if (click.isRightClick()) {
                commands.quitJob(player, job.getType());
            }
            // Redrawn after any click on a held job, even one that matched no action, such as a
            // middle click.
            openActiveJobs(player);
            return;
        }

        int perkIndex = indexOf(PERK_BUTTON_SLOTS, slot);
        if (perkIndex >= 0 && perkIndex < held.size()) {
            new PerkMenuGUI(jobs()).open(player, held.get(perkIndex).getType());
            return;
        }

        // Remaining buttons of the bottom row.
        switch (slot) {
            case 45 -> new MainMenuGUI(plugin).open(player);
            case 47 -> new StatisticsGUI(plugin.getStatisticsManager(), jobs()).open(player);
            case 48 -> new DailyGoalsGUI(plugin.getDailyGoalsManager()).open(player);
            case 49 -> new SynergyGUI(plugin.getSynergyManager()).open(player);
            case 51 -> openBrowse(player);
            case 53 -> new LeaderboardSelectionGUI(plugin.getLeaderboardManager()).open(player);
            default -> { }
        }
    }

    private void onPerksClick(Player player, int slot, ClickType click, JobType type) {
        UUID playerId = player.getUniqueId();
        if (slot == 45) {
            openActiveJobs(player);
            return;
        }
        Job job = jobs().getJob(playerId, type);
        if (job == null) {
            // The job was quit while its menu stayed open
            player.closeInventory();
            return;
        }
        // The perk list gives both the grid order and the perks that the bulk toggle at slot 48
        // works on.
        List<PerkData.Perk> perks = PerkData.getPerksForJob(type);

        if (slot == 48) {
            // Left click turns every perk of the job on, right click turns them off, and any other
            // click does nothing.
            boolean enable = click.isLeftClick();
            if (!enable && !click.isRightClick()) return;
            for (PerkData.Perk perk : perks) {
                jobs().setPerkEnabled(playerId, perk.getId(), enable);
            }
            player.sendMessage(enable ? "§a§l✔ §7All upgraded perks enabled" : "§e§l✖ §7All perks disabled");
            new PerkMenuGUI(jobs()).open(player, type);
            return;
        }

        // Perks sit in GRID_SLOTS in list order; a grid slot past the last perk is empty.
        int index = indexOf(GRID_SLOTS, slot);
        if (index < 0 || index >= perks.size()) return;
        PerkData.Perk perk = perks.get(index);

        if (click.isLeftClick()) {
            // Read before upgrading, so the success message can show level + 1.
            int level = jobs().getPerkLevel(playerId, perk.getId());
            // upgradePerk does not check the required level itself; the menu shows the perk locked
            if (job.getLevel() < perk.getRequiredLevel()) {
                player.sendMessage("§c§l✖ §f" + perk.getName() + " §7needs " + type.getDisplayName()
                    + " level §f" + perk.getRequiredLevel());
            } else if (jobs().upgradePerk(playerId, perk.getId(), job)) {
                player.sendMessage("§a§l✔ §f" + perk.getName() + " §7upgraded to level §f" + (level + 1));
                plugin.getVisualEffectsManager().playSkillUnlockEffect(player);
            } else if (level >= perk.getMaxLevel()) {
                player.sendMessage("§c§l✖ §f" + perk.getName() + " §7is already at its maximum level");
            } else {
                player.sendMessage("§c§l✖ §7Not enough skill points! Need §f" + perk.getCostPerLevel());
            }
        } else if (click.isRightClick()) {
            // Only a perk the player owns can be switched on or off.
            if (!jobs().hasPerk(playerId, perk.getId())) {
                player.sendMessage("§c§l✖ §7Upgrade §f" + perk.getName() + " §7before toggling it");
            } else {
                jobs().togglePerk(playerId, perk.getId());
                boolean enabled = jobs().isPerkEnabled(playerId, perk.getId());
                player.sendMessage("§7" + perk.getName() + (enabled ? " §aenabled" : " §cdisabled"));
            }
        }
        // Every grid click, successful or not, ends by redrawing the perk menu, so levels and
        // states are current.
        new PerkMenuGUI(jobs()).open(player, type);
    }

    // ================== MARKETPLACE ==================

    private void onBrowseClick(Player player, int slot, ItemStack item) {
        // Slots 45 and 48 to 50 are buttons; every other slot is read as a possible listing.
        switch (slot) {
            case 45 -> new MainMenuGUI(plugin).open(player);
            case 48 -> new MarketplaceGUI(market()).openMyJobs(player);
            case 49 -> new MarketplaceGUI(market()).openMyListings(player);
            case 50 -> new MarketplaceCreationGUI().openItemSelection(player);
            default -> {
                UUID listingId = listingIdOf(item);
                // Items without a listing tag, such as the frame, are ignored.
                if (listingId == null) return;
                // On success the player goes straight to My Active Jobs; on failure the browse
                // list is redrawn from the current listings.
                if (market().acceptListing(listingId, player.getUniqueId())) {
                    player.sendMessage("§a§l✔ §7Job accepted! Deliver the items from §fMy Active Jobs");
                    // Recorded only after acceptListing succeeded.
                    plugin.getAchievementManager().onMarketplaceBuy(player.getUniqueId());
                    new MarketplaceGUI(market()).openMyJobs(player);
                    return;
                }
                player.sendMessage("§c§l✖ §7This listing is no longer available");
                openBrowse(player);
            }
        }
    }

    private void onMyJobsClick(Player player, int slot, ItemStack item) {
        // Slot 49 is the back button; any tagged item is an accepted job to deliver.
        if (slot == 49) {
            openBrowse(player);
            return;
        }
        UUID listingId = listingIdOf(item);
        if (listingId == null) return;
        // completeListing sends its own messages, delivers the items and pays
        market().completeListing(listingId, player);
        // Redrawn whether or not completing worked, so the list shows the listing's current state.
        new MarketplaceGUI(market()).openMyJobs(player);
    }

    private void onMyListingsClick(Player player, int slot, ItemStack item) {
        if (slot == 49) {
            openBrowse(player);
            return;
        }
        UUID listingId = listingIdOf(item);
        if (listingId == null) return;
        // A listing that no longer exists ends the click without a redraw.
        JobListing listing = market().getListing(listingId);
        if (listing == null) return;
        // Cancelling is allowed only while nobody has accepted the listing.
        if (listing.isAccepted()) {
            player.sendMessage("§c§l✖ §7Only a listing nobody has accepted can be cancelled");
        } else {
            // cancelListing refunds the escrowed payment and tells the seller
            market().cancelListing(listingId, player.getUniqueId());
        }
        new MarketplaceGUI(market()).openMyListings(player);
    }

    /**
     * Create Listing is the one screen whose item slots take real items. Border, buttons and the
     * display copies of required items (DISPLAY_KEY) are never taken; a click on a display copy
     * opens its amount screen.
     */
    private void onCreateListingClick(InventoryClickEvent event, Player player, Inventory top, int slot) {
        InventoryAction action = event.getAction();
        // A double click would gather matching items from the whole view
        if (action == InventoryAction.COLLECT_TO_CURSOR) {
            event.setCancelled(true);
            return;
        }
        // Clicks outside the window are left alone and not cancelled.
        if (slot < 0) return;
        if (slot >= top.getSize()) {
            // A shift click in the player's own inventory goes to the first free item slot only,
            // never to the free slots of the bottom inner row, which are not item slots.
            if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
                event.setCancelled(true);
                // The default move is cancelled and replaced by moveIntoItemSlots, which fills at
                // most one grid slot.
                moveIntoItemSlots(event, top);
            }
            return;
        }

        int itemIndex = indexOf(GRID_SLOTS, slot);
        // An item slot holding a real item or nothing lets the event through uncancelled, so
        // Bukkit performs the normal pickup or placement.
        if (itemIndex >= 0 && !isDisplayCopy(event.getCurrentItem())) {
            // The player places or takes back a real item
            return;
        }
        event.setCancelled(true);

        UUID playerId = player.getUniqueId();
        MarketplaceCreationGUI creation = new MarketplaceCreationGUI();
        // From here the click is either on a display copy (itemIndex >= 0) or on the frame or a
        // button.
        if (itemIndex >= 0) {
            // Only an empty hand sets an amount; an item dropped on a display copy stays held
            ItemStack cursor = event.getCursor();
            if (cursor == null || cursor.getType() == Material.AIR) openItemAmount(player, top, slot);
            return;
        }
        switch (slot) {
            case 45 -> {
                // The draft is dropped before closing; onInventoryClose then gives back any real
                // items still placed.
                MarketplaceCreationGUI.clearBuilder(playerId);
                player.closeInventory();
                player.sendMessage("§c§l✖ §7Listing discarded");
            }
            case 47 -> {
                // Each button first copies the placed items into the draft, since the screens
                // opened next are built from the draft, not from this inventory.
                MarketplaceCreationGUI.collectItems(playerId, top);
                // requiredItems is read after collectItems, so the hint matches what was just
                // placed.
                if (MarketplaceCreationGUI.getBuilder(playerId).requiredItems.isEmpty()) {
                    player.sendMessage("§c§l✖ §7Place the items you want delivered first");
                } else {
                    player.sendMessage("§e§l» §7Click a required item to set its amount");
                }
                creation.openItemSelection(player);
            }
            case 48 -> {
                MarketplaceCreationGUI.collectItems(playerId, top);
                creation.openJobTypeSelection(player);
            }
            case 49 -> {
                MarketplaceCreationGUI.collectItems(playerId, top);
                ClickType click = event.getClick();
                // Payment steps: middle resets, shift left adds 1000, shift right subtracts 1000,
                // right adds 100, left adds 10. The shift cases are tested before isRightClick and
                // isLeftClick, which are also true for shift clicks.
                if (click == ClickType.MIDDLE) {
                    MarketplaceCreationGUI.resetPayment(playerId);
                } else if (click == ClickType.SHIFT_LEFT) {
                    MarketplaceCreationGUI.adjustPayment(playerId, 1000);
                } else if (click == ClickType.SHIFT_RIGHT) {
                    MarketplaceCreationGUI.adjustPayment(playerId, -1000);
                } else if (click.isRightClick()) {
                    MarketplaceCreationGUI.adjustPayment(playerId, 100);
                } else if (click.isLeftClick()) {
                    MarketplaceCreationGUI.adjustPayment(playerId, 10);
                }
                // The item screen is redrawn from the updated draft.
                creation.openItemSelection(player);
            }
            case 50 -> {
                MarketplaceCreationGUI.collectItems(playerId, top);
                createListing(player, creation);
            }
            default -> { }
        }
    }

    private void moveIntoItemSlots(InventoryClickEvent event, Inventory top) {
        // Only the clicked stack is moved, whole, into the first empty grid slot; display copies
        // and real items both count as taken.
        ItemStack moving = event.getCurrentItem();
        if (moving == null || moving.getType() == Material.AIR) return;
        for (int slot : GRID_SLOTS) {
            ItemStack there = top.getItem(slot);
            if (there == null || there.getType() == Material.AIR) {
                top.setItem(slot, moving.clone());
                // The source slot is cleared only after the copy is placed. With no empty grid
                // slot nothing moves, and the event stays cancelled.
                event.setCurrentItem(null);
                return;
            }
        }
    }

    /**
     * Opens the amount screen for the required item shown in this slot, with the draft's own
     * stored stack (the display copy carries the tag and lore) and its index in the item list.
     * The index is counted after collectItems, which squeezes out empty slots the same way.
     */
    private void openItemAmount(Player player, Inventory top, int slot) {
        MarketplaceCreationGUI.collectItems(player.getUniqueId(), top);
        // Counts the filled grid slots before the clicked one: with items in 10 and 12 and slot 11
        // empty, a click on 12 gives index 1.
        int index = 0;
        for (int itemSlot : GRID_SLOTS) {
            if (itemSlot == slot) break;
            ItemStack item = top.getItem(itemSlot);
            if (item != null && item.getType() != Material.AIR) index++;
        }
        List<ItemStack> items = MarketplaceCreationGUI.getBuilder(player.getUniqueId()).requiredItems;
        // An index beyond the stored list opens nothing.
        if (index < items.size()) {
            ItemAmountGUI.open(player, items.get(index), index);
        }
    }

    private void createListing(Player player, MarketplaceCreationGUI creation) {
        MarketplaceCreationGUI.ListingBuilder builder = MarketplaceCreationGUI.getBuilder(player.getUniqueId());
        // An invalid draft sends the player back to the item screen with a hint.
        if (!builder.isValid()) {
            player.sendMessage("§c§l✖ §7Place items, select a job type and set a payment first");
            creation.openItemSelection(player);
            return;
        }
        // collectItems has just rebuilt the draft's items as copies without gaps, and the draft is
        // dropped once the listing exists, so the listing may take them as they are.
        JobListing listing = market().createListing(player.getUniqueId(), player.getName(), builder.jobType,
            taskFor(builder.jobType), builder.payment, new ArrayList<>(builder.requiredItems), new ArrayList<>(),
            LISTING_DURATION);
        // A null result ends here with the draft kept, so the player can adjust it and try again.
        if (listing == null) {
            // createListing explains every refusal but a missing economy
            if (!plugin.getEconomyManager().isEnabled()) {
                player.sendMessage("§c§l✖ §7The marketplace needs an economy plugin (Vault)");
            }
            return;
        }
        // The draft is cleared only once the listing exists; then the sale is recorded for
        // achievements and the browse list opens.
        MarketplaceCreationGUI.clearBuilder(player.getUniqueId());
        plugin.getAchievementManager().onMarketplaceSell(player.getUniqueId());
        openBrowse(player);
    }

    private static JobListing.JobTask taskFor(JobType type) {
        // HUNTER and ASSASSIN share KILL_MOBS, and job types without a specific task fall back to
        // GATHER_RESOURCES.
        return switch (type) {
            case MINER -> JobListing.JobTask.MINE_ORES;
            case FARMER -> JobListing.JobTask.FARM_CROPS;
            case LUMBERJACK -> JobListing.JobTask.CHOP_TREES;
            case FISHERMAN -> JobListing.JobTask.FISH;
            case HUNTER, ASSASSIN -> JobListing.JobTask.KILL_MOBS;
            case BUILDER -> JobListing.JobTask.BUILD_STRUCTURE;
            default -> JobListing.JobTask.GATHER_RESOURCES;
        };
    }

    private void onItemAmountClick(Player player, int slot) {
        // Slots 10 to 12 lower the amount by 1, 10 and 64, and 14 to 16 raise it by the same
        // steps; 22 confirms and 18 cancels.
        switch (slot) {
            case 10 -> ItemAmountGUI.adjustAmount(player, -1);
            case 11 -> ItemAmountGUI.adjustAmount(player, -10);
            case 12 -> ItemAmountGUI.adjustAmount(player, -64);
            case 14 -> ItemAmountGUI.adjustAmount(player, 1);
            case 15 -> ItemAmountGUI.adjustAmount(player, 10);
            case 16 -> ItemAmountGUI.adjustAmount(player, 64);
            case 22 -> {
                ItemAmountGUI.ItemAmountData data = ItemAmountGUI.confirm(player);
                // When confirm returns null the draft keeps its amount, but the item screen still
                // opens.
                if (data != null) {
                    // slotIndex is the list index openItemAmount computed, not an inventory slot.
                    MarketplaceCreationGUI.updateItemAmount(player.getUniqueId(), data.slotIndex, data.itemStack,
                        data.amount);
                }
                new MarketplaceCreationGUI().openItemSelection(player);
            }
            case 18 -> {
                ItemAmountGUI.cancel(player);
                new MarketplaceCreationGUI().openItemSelection(player);
            }
            default -> { }
        }
    }

    // ================== SHOP AND ACHIEVEMENTS ==================

    private void onBoosterShopClick(Player player, int slot) {
        if (slot == BoosterShopGUI.BACK_SLOT) {
            new MainMenuGUI(plugin).open(player);
            return;
        }
        // Slots that are neither the back button nor an offer are ignored without a redraw.
        if (BoosterShopGUI.getOffer(slot) == null) return;
        BoosterShopGUI shop = new BoosterShopGUI(plugin.getBoosterManager(), plugin.getEconomyManager());
        // The achievement hook runs only on a completed purchase.
        if (shop.purchase(player, slot)) {
            plugin.getAchievementManager().onBoosterPurchased(player.getUniqueId());
        }
        // Reopened after every offer click, so balance, status and offer hints reflect the result.
        shop.open(player);
    }

    private void onAchievementsClick(Player player, int slot, int page) {
        AchievementsGUI achievements = new AchievementsGUI(plugin.getAchievementManager());
        if (slot == AchievementsGUI.BACK_SLOT) {
            new MainMenuGUI(plugin).open(player);
        } else if (slot == AchievementsGUI.PREVIOUS_SLOT && page > 0) {
            achievements.open(player, page - 1);
        } else if (slot == AchievementsGUI.NEXT_SLOT && page < AchievementsGUI.getPageCount() - 1) {
            achievements.open(player, page + 1);
        }
    }

    // ================== HELPERS ==================

    private PlayerJobManager jobs() {
        // Managers are fetched from the plugin on each call instead of being kept in fields.
        return plugin.getJobManager();
    }

    private MarketplaceManager market() {
        return plugin.getMarketplaceManager();
    }

    private void openActiveJobs(Player player) {
        // The active jobs screen is drawn by JobStatsGUI.
        new JobStatsGUI(jobs()).open(player);
    }

    private void openBrowse(Player player) {
        new MarketplaceGUI(market()).openBrowse(player);
    }

    /** The job shown in this slot of a screen that lists JobType.values() over JOB_SLOTS. */
    private static JobType jobAt(int slot) {
        // Example: slot 19 is index 7 of JOB_SLOTS and maps to JobType.values()[7]; an index at or
        // past the number of job types gives null.
        int index = indexOf(JOB_SLOTS, slot);
        JobType[] types = JobType.values();
        return index >= 0 && index < types.length ? types[index] : null;
    }

    /**
     * Linear search over a short array; -1 means the slot is not in it.
     */
    private static int indexOf(int[] slots, int slot) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == slot) return i;
        }
        return -1;
    }

    private static boolean isDisplayCopy(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return false;
        ItemMeta meta = item.getItemMeta();
        // A display copy is any item carrying a BYTE entry under DISPLAY_KEY, whatever its value.
        return meta != null && meta.getPersistentDataContainer().has(MarketplaceCreationGUI.DISPLAY_KEY,
            PersistentDataType.BYTE);
    }

    /** The listing id a marketplace item carries, or null for any other item. */
    private static UUID listingIdOf(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;
        String id = meta.getPersistentDataContainer().get(LISTING_KEY, PersistentDataType.STRING);
        if (id == null) return null;
        try {
            // A malformed id string yields null instead of an exception.
            return UUID.fromString(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
