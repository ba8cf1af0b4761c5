/*
 * Builds and opens a read-only six-row chest view of one player's daily goals, reading everything
 * from the goals manager at the moment open is called. open lays down a patterned border and
 * places a header clock. It then renders each goal through createGoalItem and adds an overall
 * summary and a back arrow before showing the inventory. Goal items and the summary each carry a
 * text progress bar of 18 segments, coloured by percentage thresholds. Nothing is cached, so
 * calling open again reflects the latest progress.
 */
package JP.elreRo.gui;

import JP.elreRo.goals.DailyGoal;
import JP.elreRo.goals.DailyGoalsManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DailyGoalsGUI {

    /**
     * Source of each player's goal list and completion counts; it is only read here.
     */
    private final DailyGoalsManager goalsManager;

    public DailyGoalsGUI(DailyGoalsManager goalsManager) {
        this.goalsManager = goalsManager;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§6§l✦ §e§lDaily Goals §6§l✦");

        // Border
        ItemStack borderOrange = createBorderPane(Material.ORANGE_STAINED_GLASS_PANE);
        ItemStack borderYellow = createBorderPane(Material.YELLOW_STAINED_GLASS_PANE);
        ItemStack borderBlack = createBorderPane(Material.BLACK_STAINED_GLASS_PANE);

        // Paints only the outer ring of the 54 slots: rows 0 and 5 alternate yellow on even slots
        // and orange on odd ones, and columns 0 and 8 of the middle rows are black; the later
        // setItem calls on slots 4, 45 and 49 replace those border panes.
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i >= 45) {
                inv.setItem(i, i % 2 == 0 ? borderYellow : borderOrange);
            } else if (i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, borderBlack);
            }
        }

        // Header - Calendar icon
        ItemStack calendar = new ItemStack(Material.CLOCK);
        ItemMeta calMeta = calendar.getItemMeta();
        calMeta.setDisplayName("§e§lDaily Challenges");
        List<String> calLore = new ArrayList<>();
        calLore.add("");
        calLore.add("§7Complete goals to earn");
        calLore.add("§7money and bonus XP!");
        calMeta.setLore(calLore);
        calendar.setItemMeta(calMeta);
        inv.setItem(4, calendar);

        // Display goals
        List<DailyGoal> goals = goalsManager.getPlayerGoals(player.getUniqueId());
        // The 14 inner slots of the second and third rows; goals beyond the fourteenth are not
        // shown, and fewer goals leave slots empty.
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};

        for (int i = 0; i < Math.min(goals.size(), slots.length); i++) {
            DailyGoal goal = goals.get(i);
            ItemStack item = createGoalItem(goal);
            inv.setItem(slots[i], item);
        }

        // Progress summary
        ItemStack progress = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta progressMeta = progress.getItemMeta();
        progressMeta.setDisplayName("§e§lOverall Progress");
        List<String> progressLore = new ArrayList<>();
        progressLore.add("");

        int completed = goalsManager.getCompletedCount(player.getUniqueId());
        int total = goalsManager.getTotalGoals(player.getUniqueId());
        progressLore.add("§eCompleted: §f" + completed + "§7/§f" + total);
        progressLore.add(createProgressBar(completed, total));
        progressLore.add("");

        // The total > 0 check keeps a player with no goals (0 of 0) from being told everything is
        // complete.
        if (completed == total && total > 0) {
            progressLore.add("§a§l✔ ALL GOALS COMPLETE!");
            progressLore.add("§7New goals tomorrow");
        } else {
            progressLore.add("§7Keep working to complete");
            progressLore.add("§7all your daily goals!");
        }

        progressMeta.setLore(progressLore);
        progress.setItemMeta(progressMeta);
        inv.setItem(49, progress);

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("§7Return to previous menu");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        inv.setItem(45, backButton);

        player.openInventory(inv);
    }

    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }

    /**
     * Status is checked completed-first, so a completed goal stays lime even though its progress
     * is also above zero.
     */
    private ItemStack createGoalItem(DailyGoal goal) {
        Material material;
        if (goal.isCompleted()) {
            material = Material.LIME_DYE; // Green for completed
        } else if (goal.getProgress() > 0) {
            material = Material.ORANGE_DYE; // Orange for in progress
        } else {
            material = Material.GRAY_DYE; // Gray for not started
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        // Title with status
        if (goal.isCompleted()) {
            meta.setDisplayName("§a§l✔ " + goal.getDescription());
        } else {
            meta.setDisplayName("§e§l" + goal.getDescription());
        }

        List<String> lore = new ArrayList<>();
        lore.add("");

        // Progress
        lore.add("§eProgress: §f" + goal.getProgress() + "§7/§f" + goal.getTarget());
        lore.add(createGoalProgressBar(goal.getProgressPercent()));
        lore.add("");

        if (goal.isCompleted()) {
            lore.add("§a§l✔ COMPLETED!");
            lore.add("");
            lore.add("§7§lRewards Claimed:");
        } else {
            lore.add("§6§l⚡ REWARDS:");
        }

        // Rewards
        lore.add("  §e$ §f" + String.format("%.0f", goal.getRewardMoney()) + " money");
        lore.add("  §a+ §f" + String.format("%.0f", goal.getRewardXP()) + " XP");

        // The job line is added only for goals tied to a job type; goals without one omit it.
        if (goal.getJobType() != null) {
            lore.add("  §8(§7for " + goal.getJobType().getDisplayName() + "§8)");
        }

        lore.add("");

        // Status text
        if (!goal.isCompleted()) {
            double percent = goal.getProgressPercent();
            if (percent >= 75) {
                lore.add("§a§l⚡ ALMOST DONE!");
            } else if (percent >= 50) {
                lore.add("§e§l⚡ HALFWAY THERE!");
            } else if (percent > 0) {
                lore.add("§7Good start!");
            } else {
                lore.add("§7Get started!");
            }
        }

        meta.setLore(lore);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * Builds the summary bar from counts: with 2 of 3 done, bars = (int)(0.667 * 18) = 12 and
     * percent = 66.67, so twelve yellow segments are drawn, the §8 code turns the remaining six
     * dark grey, and the label reads 67%. A total of 0 returns a plain message before any division
     * happens.
     */
    private String createProgressBar(int completed, int total) {
        if (total == 0) return "§7No goals";

        int bars = (int) ((completed / (double) total) * 18);
        double percent = (completed / (double) total) * 100;

        String color;
        if (percent >= 75) color = "§a";
        else if (percent >= 50) color = "§e";
        else if (percent >= 25) color = "§6";
        else color = "§c";

        StringBuilder bar = new StringBuilder(color);
        for (int i = 0; i < 18; i++) {
            if (i < bars) bar.append("▮");
            else {
                // The dark-grey code is inserted once, at the first unfilled segment; when every
                // segment is filled (bars == 18) it never appears.
                if (i == bars) bar.append("§8");
                bar.append("▮");
            }
        }
        bar.append(" §f").append(String.format("%.0f", percent)).append("%");

        return bar.toString();
    }

    /**
     * Uses the same 18-segment layout as createProgressBar but takes a ready percentage, and its
     * colour thresholds sit one step higher, with green only at 100 or above. For 40%, bars =
     * (int)(0.4 * 18) = 7, drawn in red; values above 100 give more than 18 bars, so the whole bar
     * is filled.
     */
    private String createGoalProgressBar(double percent) {
        int bars = (int) ((percent / 100.0) * 18);

        String color;
        if (percent >= 100) color = "§a";
        else if (percent >= 75) color = "§e";
        else if (percent >= 50) color = "§6";
        else color = "§c";

        StringBuilder bar = new StringBuilder(color);
        for (int i = 0; i < 18; i++) {
            if (i < bars) bar.append("▮");
            else {
                if (i == bars) bar.append("§8");
                bar.append("▮");
            }
        }
        bar.append(" §f").append(String.format("%.0f", percent)).append("%");

        return bar.toString();
    }
}
