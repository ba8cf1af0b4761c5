/*
 * Builds and opens a six-row chest menu that summarises one player's jobs. open draws a two-tone
 * top and bottom border and black side columns, then asks PlayerJobManager for the player's jobs.
 * It places up to three job items across the middle row, with a perk button one row below each, or
 * a single barrier item when the list is empty. Navigation buttons then overwrite some panes in
 * the bottom row. The private helpers each build one ItemStack from a Job. The only state kept is
 * the manager reference, so every call to open builds a fresh inventory.
 */
package JP.elreRo.gui;

import JP.elreRo.job.Job;
import JP.elreRo.job.JobTitle;
import JP.elreRo.manager.PlayerJobManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class JobStatsGUI {
    private final PlayerJobManager jobManager;

    public JobStatsGUI(PlayerJobManager jobManager) {
        this.jobManager = jobManager;
    }

    public void open(Player player) {
        // A null holder and 54 slots give a six-row, nine-column chest inventory.
        Inventory inv = Bukkit.createInventory(null, 54, "§6§l✦ §a§lActive Jobs §6§l✦");

        // Border
        ItemStack borderGreen = createBorderPane(Material.LIME_STAINED_GLASS_PANE);
        ItemStack borderDarkGreen = createBorderPane(Material.GREEN_STAINED_GLASS_PANE);
        ItemStack borderBlack = createBorderPane(Material.BLACK_STAINED_GLASS_PANE);

        // Slots 0–8 and 45–53 are the top and bottom rows. Interior slots whose column is 0 or 8
        // form the side walls, for example 18 (18 % 9 == 0) and 26 (26 % 9 == 8). All other
        // interior slots stay empty for content.
        for (int i = 0; i < 54; i++) {
            if (i < 9 || i >= 45) {
                // Colors alternate by slot parity: slot 0 is lime, slot 1 dark green, and so on.
                // Slots later given buttons lose their pane.
                inv.setItem(i, i % 2 == 0 ? borderGreen : borderDarkGreen);
            } else if (i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, borderBlack);
            }
        }

        // The result must not be null, because isEmpty is called on it directly.
        List<Job> jobs = jobManager.getPlayerJobs(player.getUniqueId());

        if (jobs.isEmpty()) {
            // No jobs
            ItemStack noJobs = new ItemStack(Material.BARRIER);
            ItemMeta meta = noJobs.getItemMeta();
            meta.setDisplayName("§c§lNo Active Jobs");

            List<String> lore = new ArrayList<>();
            lore.add("");
            lore.add("§7You haven't joined any jobs yet!");
            lore.add("§7Return to the job selection menu");
            lore.add("§7to choose your first job.");
            lore.add("");
            lore.add("§b§l» §fClick back to select a job");
            meta.setLore(lore);
            noJobs.setItemMeta(meta);
            // Slot 22 is row 2, column 4, the center of the content area.
            inv.setItem(22, noJobs);
        } else {
            // Display job stats
            int[] slots = {20, 22, 24};
            // Each perk slot is its stats slot plus 9, which puts it directly below the job item
            // in the next row.
            int[] perkSlots = {29, 31, 33}; // Slots below for perk buttons

            // Math.min caps the loop at three, so with four or more jobs only the first three in
            // list order are shown. With fewer jobs, the remaining pairs of slots stay empty.
            for (int i = 0; i < Math.min(jobs.size(), slots.length); i++) {
                // Job stats item
                ItemStack item = createJobStatsItem(jobs.get(i));
                inv.setItem(slots[i], item);

                // Perk button below
                ItemStack perkBtn = createPerkButton(jobs.get(i));
                inv.setItem(perkSlots[i], perkBtn);
            }
        }

        // Daily Goals button
        ItemStack dailyGoals = new ItemStack(Material.CLOCK);
        ItemMeta goalMeta = dailyGoals.getItemMeta();
        goalMeta.setDisplayName("§e§lDaily Goals");
        List<String> goalLore = new ArrayList<>();
        goalLore.add("");
        goalLore.add("§7Track your daily objectives");
        goalLore.add("§7and earn bonus rewards");
        goalLore.add("");
        goalLore.add("§b§l» §fClick to view goals");
        goalMeta.setLore(goalLore);
        dailyGoals.setItemMeta(goalMeta);
        // The bottom-row buttons are placed after the border loop so they replace panes at 45, 47,
        // 48, 49, 51 and 53. Slots 46, 50 and 52 keep their panes.
        inv.setItem(48, dailyGoals);

        // Statistics button
        ItemStack statistics = new ItemStack(Material.BOOK);
        ItemMeta statMeta = statistics.getItemMeta();
        statMeta.setDisplayName("§b§lJob Statistics");
        List<String> statLore = new ArrayList<>();
        statLore.add("");
        statLore.add("§7View detailed statistics");
        statLore.add("§7for all your jobs");
        statLore.add("");
        statLore.add("§b§l» §fClick to view");
        statMeta.setLore(statLore);
        statistics.setItemMeta(statMeta);
        inv.setItem(47, statistics);

        // Synergies button
        ItemStack synergies = new ItemStack(Material.NETHER_STAR);
        ItemMeta synMeta = synergies.getItemMeta();
        synMeta.setDisplayName("§d§lJob Synergies");
        List<String> synLore = new ArrayList<>();
        synLore.add("");
        synLore.add("§7View active job combos");
        synLore.add("§7and unlock special bonuses");
        synLore.add("");
        synLore.add("§b§l» §fClick to view");
        synMeta.setLore(synLore);
        synergies.setItemMeta(synMeta);
        inv.setItem(49, synergies);

        // Marketplace button
        ItemStack marketplace = new ItemStack(Material.EMERALD);
        ItemMeta marketMeta = marketplace.getItemMeta();
        marketMeta.setDisplayName("§a§lJob Marketplace");
        List<String> marketLore = new ArrayList<>();
        marketLore.add("");
        marketLore.add("§7Hire players or accept");
        marketLore.add("§7jobs from other players");
        marketLore.add("");
        marketLore.add("§b§l» §fClick to view");
        marketMeta.setLore(marketLore);
        marketplace.setItemMeta(marketMeta);
        inv.setItem(51, marketplace);

        // Leaderboards button
        ItemStack leaderboards = new ItemStack(Material.DIAMOND);
        ItemMeta lbMeta = leaderboards.getItemMeta();
        lbMeta.setDisplayName("§b§lLeaderboards");
        List<String> lbLore = new ArrayList<>();
        lbLore.add("");
        lbLore.add("§7Check rankings and compete");
        lbLore.add("§7against other players");
        lbLore.add("");
        lbLore.add("§b§l» §fClick to view");
        lbMeta.setLore(lbLore);
        leaderboards.setItemMeta(lbMeta);
        inv.setItem(53, leaderboards);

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
     * A display name of a single space makes the tooltip show a blank name instead of the
     * material's default name. The same pane instance is reused for many slots.
     */
    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }

    private ItemStack createJobStatsItem(Job job) {
        // The item's material comes from the job type's icon, so different job types look
        // different.
        ItemStack item = new ItemStack(job.getType().getIcon());
        ItemMeta meta = item.getItemMeta();

        // Title with stars for primary job
        if (job.isPrimary()) {
            meta.setDisplayName("§b§l★ " + job.getFormattedTitle() + " §b§l★");
            // For a primary job, Unbreaking 1 (with the level restriction ignored) combined with
            // HIDE_ENCHANTS makes the item glow without listing the enchantment.
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            meta.setDisplayName("§7§l◆ " + job.getFormattedTitle());
        }

        List<String> lore = new ArrayList<>();
        lore.add("");

        // Title display
        lore.add("§7Rank: " + job.getTitle().getFormatted());
        // The rank line uses the job's own title, while this line comes from the static JobTitle
        // lookup keyed by level alone.
        lore.add("§7" + JobTitle.getLevelInfo(job.getLevel()));
        lore.add("");

        // Level and prestige info
        lore.add("§eLevel: §f" + job.getLevel() + " §8│ §dPrestige: §f" +
                (job.getPrestige() > 0 ? "§d" + job.getPrestige() : "§7None"));
        lore.add("");

        // Progress bar
        lore.add(createProgressBar(job.getProgressPercent()));
        // %.0f prints whole numbers, so 149.6 XP shows as "150".
        lore.add("§7" + String.format("%.0f", job.getXp()) + " §f/ §7" +
                String.format("%.0f", job.getXpForNextLevel()) + " XP");
        lore.add("");

        // Prestige multiplier if applicable
        if (job.getPrestige() > 0) {
            // The multiplier is shown as a percentage gain: 1.25 becomes (1.25 - 1) * 100 = "+25%
            // XP". This line only appears once the job has at least one prestige.
            lore.add("§d▸ Prestige Bonus: §f+" +
                    String.format("%.0f", (job.getPrestigeMultiplier() - 1) * 100) + "% XP");
            lore.add("");
        }

        // Job type indicator
        lore.add(job.isPrimary() ? "§a★ Primary Job §7(100% XP)" : "§7◆ Secondary Job §7(70% XP)");
        lore.add("");

        // Prestige status
        if (job.canPrestige()) {
            lore.add("§d§lPrestige Available!");
            lore.add("§7Shift-click to reset and gain");
            lore.add("§7permanent XP multiplier bonus");
            lore.add("");
        } else if (job.isMaxLevel()) {
            // This branch runs only when canPrestige is false, so a job that is both at max level
            // and able to prestige shows the prestige message instead.
            lore.add("§a§lMaximum Level Reached!");
            lore.add("");
        }

        // Actions
        lore.add("§b▸ Left-click: §7Set as primary");
        lore.add("§c▸ Right-click: §7Quit this job");
        // The shift-click hint follows the same canPrestige check as the banner above, so both
        // appear or neither does.
        if (job.canPrestige()) {
            lore.add("§d▸ Shift-click: §7Prestige");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The percent is truncated into tenths to give the filled block count: 47.5 gives 4 filled
     * blocks. The same value picks the color, and 47.5 falls in the 25–50 band.
     */
    private String createProgressBar(double percent) {
        int filled = (int)(percent / 10);
        String color;

        if (percent >= 75) color = "§a";
        else if (percent >= 50) color = "§e";
        else if (percent >= 25) color = "§6";
        else color = "§c";

        StringBuilder bar = new StringBuilder(color);

        // Filled blocks use the chosen color. At index filled, a gray code is inserted once, so
        // every later block is gray. At 100 or more, no gray code is added. Values are not
        // clamped, so -15 gives filled = -1, and the gray switch never fires.
        for (int i = 0; i < 10; i++) {
            if (i < filled) {
                bar.append("█");
            } else {
                if (i == filled) bar.append("§7");
                bar.append("█");
            }
        }

        // A single decimal is appended, so 47.5 ends the bar as " 47.5%".
        bar.append(" §f").append(String.format("%.1f", percent)).append("%");

        return bar.toString();
    }

    /**
     * Each job gets its own perk button. Only the job type's name and that job's skill point count
     * differ between buttons.
     */
    private ItemStack createPerkButton(Job job) {
        ItemStack item = new ItemStack(Material.BREWING_STAND);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§5§lView Perks §8- §f" + job.getType().getDisplayName());

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Upgrade and manage perks");
        lore.add("§7using skill points");
        lore.add("");
        lore.add("§6Skill Points: §a" + job.getSkillPoints());
        lore.add("");
        lore.add("§7Left-click to §aupgrade");
        lore.add("§7Right-click to §etoggle");
        lore.add("");
        lore.add("§b§l» §fClick to open");
        meta.setLore(lore);

        item.setItemMeta(meta);
        return item;
    }
}
