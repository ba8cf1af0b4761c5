/*
 * Builds and opens the main job menu, where the player sees every job, their profile summary and
 * navigation buttons. The menu reads the player's state through PlayerJobManager: which jobs they
 * hold, each job's level, XP and primary flag, whether they can add another job, and their
 * favorites. Jobs they hold show progress, and other jobs show perks and whether joining is
 * possible. The view is rebuilt from the manager on each call to open, so it shows state only as
 * of that moment. Click handling is not done here.
 */
package JP.elreRo.gui;

import JP.elreRo.constants.JobConstants;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI for selecting and joining jobs
 */
public class JobSelectionGUI {

    /**
     * The one source of player job data for every lookup made while building the menu.
     */
    private final PlayerJobManager jobManager;

    public JobSelectionGUI(PlayerJobManager jobManager) {
        this.jobManager = jobManager;
    }

    /**
     * Open job selection menu for a player
     */
    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§6§l✦ §e§lJob Selection §6§l✦");

        // Create fancy borders
        ItemStack borderLight = createBorderPane(Material.YELLOW_STAINED_GLASS_PANE);
        ItemStack borderDark = createBorderPane(Material.ORANGE_STAINED_GLASS_PANE);
        ItemStack borderBlack = createBorderPane(Material.BLACK_STAINED_GLASS_PANE);

        // Outer border
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                // Border panes alternate by slot parity: even slots are yellow, odd slots orange.
                // The same three pane stacks are reused across slots.
                inv.setItem(i, i % 2 == 0 ? borderLight : borderDark);
            }
        }

        // Inner decoration
        for (int i = 9; i < 45; i++) {
            // Runs after the outer loop and overwrites the side-column panes in rows 1 to 4 with
            // black. This leaves the alternating colors only on the top and bottom rows.
            if (i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, borderBlack);
            }
        }

        // Add job items row by row across the first two inner rows
        int[] jobSlots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};
        int jobIndex = 0;

        // Jobs fill the slots in enum declaration order. Once all 14 slots are used, any later job
        // types are skipped and not shown.
        for (JobType jobType : JobType.values()) {
            if (jobIndex < jobSlots.length) {
                ItemStack item = createJobItem(player, jobType);
                inv.setItem(jobSlots[jobIndex], item);
                jobIndex++;
            }
        }

        // Top info panel
        ItemStack infoPane = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
        ItemMeta infoMeta = infoPane.getItemMeta();
        infoMeta.setDisplayName(" ");
        infoPane.setItemMeta(infoMeta);
        // Slot 4 is written again a few lines below by the player head, which replaces this pane.
        inv.setItem(4, infoPane);

        // Player head info
        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
        ItemMeta headMeta = playerHead.getItemMeta();
        headMeta.setDisplayName("§e§l" + player.getName() + "'s Profile");
        List<String> headLore = new ArrayList<>();
        headLore.add("");

        // The number of jobs held comes from the size of the manager's job list for this player.
        // The maximum shown is the constant default, not a per-player value.
        int activeJobs = jobManager.getPlayerJobs(player.getUniqueId()).size();
        int maxJobs = JobConstants.Jobs.DEFAULT_MAX_JOBS;

        headLore.add("§e Active Jobs: §f" + activeJobs + "§7/§f" + maxJobs);
        headLore.add("");
        headLore.add("§7Select from the jobs");
        headLore.add("§7below to get started!");
        headLore.add("");

        headMeta.setLore(headLore);
        playerHead.setItemMeta(headMeta);
        inv.setItem(4, playerHead);

        // Favorites button
        ItemStack favorites = new ItemStack(Material.NETHER_STAR);
        ItemMeta favMeta = favorites.getItemMeta();
        favMeta.setDisplayName("§e§l★ Favorites");
        List<String> favLore = new ArrayList<>();
        favLore.add("");
        favLore.add("§7Quick access to your");
        favLore.add("§7favorite selections");
        favLore.add("");
        favLore.add("§e§l» §fClick to view");
        favMeta.setLore(favLore);
        favorites.setItemMeta(favMeta);
        // Slots 48, 50 and 45 are in the bottom row and replace the border panes placed there.
        inv.setItem(48, favorites);

        // My Jobs button (bottom)
        ItemStack myJobs = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta myJobsMeta = myJobs.getItemMeta();
        myJobsMeta.setDisplayName("§a§l◆ Active Jobs");
        List<String> myJobsLore = new ArrayList<>();
        myJobsLore.add("");
        myJobsLore.add("§7View progress and");
        myJobsLore.add("§7detailed statistics");
        myJobsLore.add("");
        myJobsLore.add("§a§l» §fClick to open");
        myJobsMeta.setLore(myJobsLore);
        myJobs.setItemMeta(myJobsMeta);
        inv.setItem(50, myJobs);

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("§7Return to main menu");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        inv.setItem(45, backButton);

        player.openInventory(inv);
    }

    /**
     * Create a decorative border pane
     */
    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }

    /**
     * Create an item representing a job
     */
    private ItemStack createJobItem(Player player, JobType jobType) {
        ItemStack item = new ItemStack(jobType.getIcon());
        ItemMeta meta = item.getItemMeta();

        boolean hasJob = jobManager.hasJob(player.getUniqueId(), jobType);

        if (hasJob) {
            // Reached only when hasJob is true, so getJob is expected to return this player's job.
            Job job = jobManager.getJob(player.getUniqueId(), jobType);

            // Primary job gets special prefix
            if (job.isPrimary()) {
                meta.setDisplayName("§6§l⭐ " + jobType.getDisplayName());
            } else {
                meta.setDisplayName("§e§l" + jobType.getDisplayName());
            }

            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add("§f" + jobType.getDescription());
            lore.add("");
            // The prestige suffix is added only when prestige is above zero. For example, level 12
            // with prestige 2 reads "Level 12 │ Prestige 2", and prestige 0 shows just "Level 12".
            lore.add("§6Level §f" + job.getLevel() +
                    (job.getPrestige() > 0 ? " §8│ §5Prestige §d" + job.getPrestige() : ""));
            lore.add("");

            // Enhanced progress bar
            lore.add(createProgressBar(job.getProgressPercent(), 18));
            // "%.0f" rounds XP to whole numbers, so 123.6 shows as 124.
            lore.add("§e" + String.format("%.0f", job.getXp()) + " §7/ §e" + String.format("%.0f", job.getXpForNextLevel()) + " XP");

            lore.add("");
            lore.add(job.isPrimary() ? "§a§lPRIMARY §8(§a+100% XP§8)" : "§7§lSECONDARY §8(§770% XP§8)");
            lore.add("");
            lore.add("§bLeft-Click §7for details");

            meta.setLore(lore);
        } else {
            // Unlockable job - show enticing preview
            meta.setDisplayName("§f§l" + jobType.getDisplayName());

            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add("§7" + jobType.getDescription());
            lore.add("");
            lore.add("§e§lUNLOCKABLE PERKS:");

            for (String perk : jobType.getPerks()) {
                lore.add("  §f" + perk);
            }

            lore.add("");

            // canAddJob decides between the join prompt and the max-jobs warning. This check is
            // separate from the count shown on the profile head.
            if (jobManager.canAddJob(player.getUniqueId())) {
                lore.add("§a§lLEFT-CLICK TO JOIN");
            } else {
                lore.add("§c§lMAX JOBS REACHED");
                lore.add("§7Quit another job first");
            }

            meta.setLore(lore);
        }

        // Add favorite indicator
        List<String> lore = meta.getLore();
        lore.add("");
        if (jobManager.isFavorite(player.getUniqueId(), jobType)) {
            lore.add("§6FAVORITED");
            lore.add("§7Right-Click to unfavorite");
        } else {
            lore.add("§7Right-Click to favorite");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * Create a visual progress bar
     */
    private String createProgressBar(double percent, int length) {
        // Converts the percent into a count of filled cells, truncating toward zero. For example,
        // 50% of 18 gives 9 cells, and 99% gives (int) 17.82 = 17.
        int filled = (int) ((percent / 100.0) * length);
        StringBuilder bar = new StringBuilder();

        // The bar color steps down by quarter: 75 and up green, 50 and up yellow, 25 and up gold,
        // anything lower red. A value of exactly 50 is yellow.
        String color = percent >= 75 ? "§a" : percent >= 50 ? "§e" : percent >= 25 ? "§6" : "§c";
        bar.append(color);

        for (int i = 0; i < length; i++) {
            if (i < filled) {
                bar.append("▮");
            } else {
                // Switches to dark gray once, at the first unfilled cell, so later cells inherit
                // that color. At 100% filled equals length, so the switch never happens and the
                // whole bar keeps the threshold color.
                if (i == filled) {
                    bar.append("§8");
                }
                bar.append("▮");
            }
        }

        // The percent is rounded to a whole number after the bar. For example, 50.4 gives "… 50%".
        bar.append(" §f").append(String.format("%.0f", percent)).append("%");

        return bar.toString();
    }
}
