/*
 * Builds and opens a 54-slot chest-style statistics menu for one player. `open` draws a cyan glass
 * frame, then places one item per job the player holds, filled from the per-job statistics. It
 * adds a book with career totals and an arrow labelled as a back button, both in the bottom row.
 * Totals come from the statistics manager's map of all the player's stats, while the "Active Jobs"
 * count comes separately from the job manager. Large counts are shortened to K/M by
 * `formatNumber`.
 */
package JP.elreRo.gui;

import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;
import JP.elreRo.statistics.JobStatistics;
import JP.elreRo.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatisticsGUI {

    private final StatisticsManager statsManager;
    private final PlayerJobManager jobManager;

    public StatisticsGUI(StatisticsManager statsManager, PlayerJobManager jobManager) {
        this.statsManager = statsManager;
        this.jobManager = jobManager;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§b§lJob Statistics");

        // Border
        for (int i = 0; i < 54; i++) {
            // A slot is on the frame when it is in the top row (0-8), the bottom row (45-53), or
            // the first or last column (i % 9 is 0 or 8).
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.CYAN_STAINED_GLASS_PANE));
            }
        }

        // Get player's jobs
        List<Job> jobs = jobManager.getPlayerJobs(player.getUniqueId());

        // Display statistics for each job
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20};

        // The slots are columns 1-7 of row one and columns 1-2 of row two, so at most nine jobs
        // are shown. Any jobs past the ninth are left out, and the bounds check keeps a short job
        // list from overrunning the slot array.
        for (int i = 0; i < Math.min(jobs.size(), slots.length); i++) {
            Job job = jobs.get(i);
            JobStatistics stats = statsManager.getStatistics(player.getUniqueId(), job.getType());

            ItemStack item = createStatsItem(job, stats);
            inv.setItem(slots[i], item);
        }

        // Overall statistics
        ItemStack overallStats = createOverallStatsItem(player);
        // Slot 49 is the middle of the bottom row, so this replaces the frame pane placed there
        // earlier; slot 45 (bottom-left) is overwritten the same way below.
        inv.setItem(49, overallStats);

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("§7Return to stats menu");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        inv.setItem(45, backButton);

        player.openInventory(inv);
    }

    /**
     * The single-space display name gives the pane a blank-looking name when hovered.
     */
    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }

    /**
     * The lore always holds the shared XP, money, level-up and prestige lines, plus an action
     * section chosen by job type. Types not listed in the switch get no action section.
     */
    private ItemStack createStatsItem(Job job, JobStatistics stats) {
        ItemStack item = new ItemStack(job.getType().getIcon());
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName("§b§l" + job.getType().getDisplayName() + " Statistics");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("  §eGeneral Stats:");
        // "%.0f" rounds XP to a whole number, for example 1234.6 shows as 1235.
        lore.add("    §7Total XP Earned: §f" + String.format("%.0f", stats.getTotalXpEarned()));
        lore.add("    §7Total Money: §f$" + String.format("%.2f", stats.getTotalMoneyEarned()));
        lore.add("    §7Times Leveled Up: §f" + stats.getTimesLeveledUp());
        lore.add("    §7Times Prestiged: §d" + stats.getTimesPrestiged());
        lore.add("");

        // Job-specific stats
        switch (job.getType()) {
            case MINER:
            case LUMBERJACK:
                lore.add("  §eAction Stats:");
                lore.add("    §7Blocks Broken: §f" + formatNumber(stats.getBlocksBroken()));
                break;
            case FARMER:
                lore.add("  §eAction Stats:");
                lore.add("    §7Crops Harvested: §f" + formatNumber(stats.getCropsHarvested()));
                lore.add("    §7Blocks Placed: §f" + formatNumber(stats.getBlocksPlaced()));
                break;
            case FISHERMAN:
                lore.add("  §eAction Stats:");
                lore.add("    §7Fish Caught: §f" + formatNumber(stats.getFishCaught()));
                break;
            case HUNTER:
                lore.add("  §eAction Stats:");
                lore.add("    §7Mobs Killed: §f" + formatNumber(stats.getMobsKilled()));
                break;
            case BUILDER:
                lore.add("  §eAction Stats:");
                lore.add("    §7Blocks Placed: §f" + formatNumber(stats.getBlocksPlaced()));
                break;
        }

        lore.add("§f━━━━━━━━━━━━━━━━━━");
        meta.setLore(lore);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * The totals are summed over every entry in the statistics map, not just the jobs listed in
     * the grid.
     */
    private ItemStack createOverallStatsItem(Player player) {
        ItemStack item = new ItemStack(Material.BOOK);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName("§e§lOverall Statistics");

        // Calculate totals
        Map<JobType, JobStatistics> allStats = statsManager.getAllPlayerStats(player.getUniqueId());

        double totalXp = 0;
        double totalMoney = 0;
        long totalBlocks = 0;
        long totalMobs = 0;

        for (JobStatistics stats : allStats.values()) {
            totalXp += stats.getTotalXpEarned();
            totalMoney += stats.getTotalMoneyEarned();
            // Broken and placed blocks are summed together, so a player with 300 broken and 200
            // placed shows 500. Crops and fish are not part of any total.
            totalBlocks += stats.getBlocksBroken() + stats.getBlocksPlaced();
            totalMobs += stats.getMobsKilled();
        }

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("  §eCareer Totals:");
        // The cast drops the fraction before formatting, for example 1999.9 becomes 1999, which
        // then shows as "2.0K".
        lore.add("    §7Total XP: §f" + formatNumber((long)totalXp));
        lore.add("    §7Total Money: §f$" + String.format("%.2f", totalMoney));
        lore.add("    §7Total Blocks: §f" + formatNumber(totalBlocks));
        lore.add("    §7Total Mobs: §f" + formatNumber(totalMobs));
        lore.add("    §7Active Jobs: §f" + jobManager.getPlayerJobs(player.getUniqueId()).size());
        lore.add("§f━━━━━━━━━━━━━━━━━━");

        meta.setLore(lore);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * Values of at least one million get one decimal and "M", and values of at least a thousand
     * get "K". For example, 2,345,678 shows as "2.3M" and 1,500 as "1.5K". Smaller values,
     * including 0 and negatives, are printed as plain integers, for example 999 stays "999".
     */
    private String formatNumber(long number) {
        if (number >= 1000000) {
            return String.format("%.1fM", number / 1000000.0);
        } else if (number >= 1000) {
            return String.format("%.1fK", number / 1000.0);
        }
        return String.valueOf(number);
    }
}
