/*
 * Builds and opens a read-only 54-slot chest view that describes one job to a player before they
 * join. The view shows the job icon, its perks, the actions that earn XP and a fixed milestone
 * list, plus back and join buttons. All text comes from the JobType and from literals, so no
 * player state is read. Nothing here handles clicks: slots 48 (join) and 49 (back) are only
 * placed, and the code that reacts to them must use those same slot positions.
 */
package JP.elreRo.gui;

import JP.elreRo.job.JobType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI for previewing job details before joining
 */
public class JobPreviewGUI {

    /**
     * Builds a new inventory on each call and shows it to the player, replacing any view they have
     * open. The null holder means the inventory is not tied to a block or entity.
     */
    public void open(Player player, JobType jobType) {
        Inventory inv = Bukkit.createInventory(null, 54, "§6§l✦ " + jobType.getDisplayName() + " Preview ✦");

        // Fill borders
        for (int i = 0; i < 54; i++) {
            // A 54-slot chest is six rows of nine. Slots under 9 form the top row, 45 and up the
            // bottom row, and i % 9 of 0 or 8 picks the left and right columns. For example, slot
            // 17 gives 17 % 9 = 8, so it is a right-edge pane.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                // A new pane is built for every border slot rather than reusing one stack.
                inv.setItem(i, createBorderPane(Material.ORANGE_STAINED_GLASS_PANE));
            }
        }

        // Big job icon in center
        ItemStack jobIcon = new ItemStack(jobType.getIcon());
        // Each display item follows the same steps: get its meta, edit it, then write it back with
        // setItemMeta, because changes to the meta do not show until it is stored again.
        ItemMeta jobMeta = jobIcon.getItemMeta();
        jobMeta.setDisplayName("§6§l✦ " + jobType.getDisplayName() + " ✦");

        List<String> jobLore = new ArrayList<>();
        // Empty strings are blank spacer lines in the tooltip.
        jobLore.add("");
        jobLore.add(jobType.getDescription());
        jobLore.add("");
        jobLore.add("§7Learn everything about this job");
        jobLore.add("§7before you decide to join!");
        jobMeta.setLore(jobLore);
        jobIcon.setItemMeta(jobMeta);
        // Slot 4 is the middle of the top border row, so the icon replaces that border pane.
        inv.setItem(4, jobIcon);

        // Perks section
        ItemStack perksItem = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta perksMeta = perksItem.getItemMeta();
        perksMeta.setDisplayName("§d§l◆ Unlockable Perks");
        List<String> perksLore = new ArrayList<>();
        perksLore.add("");
        perksLore.add("§8━━━━━━━━━━━━━━━━━━");

        // Each perk gets its own indented line between the two rules, in the order getPerks
        // returns them.
        for (String perk : jobType.getPerks()) {
            perksLore.add("  §8▸ §f" + perk);
        }

        perksLore.add("§8━━━━━━━━━━━━━━━━━━");
        perksLore.add("");
        perksLore.add("§7Unlock these powerful perks");
        perksLore.add("§7as you level up your job!");
        perksMeta.setLore(perksLore);
        perksItem.setItemMeta(perksMeta);
        // Slots 20, 22 and 24 sit in the third row at columns 2, 4 and 6, spacing the three info
        // items evenly.
        inv.setItem(20, perksItem);

        // XP info
        ItemStack rewardsItem = new ItemStack(Material.GOLD_INGOT);
        ItemMeta rewardsMeta = rewardsItem.getItemMeta();
        rewardsMeta.setDisplayName("§e§l◆ Experience Rewards");
        List<String> rewardsLore = new ArrayList<>();
        rewardsLore.add("");
        rewardsLore.add("§7Earn XP by performing job");
        rewardsLore.add("§7specific actions:");
        rewardsLore.add("");

        // Job-specific reward info
        switch (jobType) {
            case MINER -> {
                rewardsLore.add("§f• Mine ores and stone");
                rewardsLore.add("§f• Higher tier ores = more XP");
            }
            case FARMER -> {
                rewardsLore.add("§f• Harvest crops");
                rewardsLore.add("§f• Grow specialty plants");
            }
            case LUMBERJACK -> {
                rewardsLore.add("§f• Chop down trees");
                rewardsLore.add("§f• Collect all wood types");
            }
            case FISHERMAN -> {
                rewardsLore.add("§f• Catch fish");
                rewardsLore.add("§f• Find treasure items");
            }
            case HUNTER -> {
                rewardsLore.add("§f• Defeat hostile mobs");
                rewardsLore.add("§f• Stronger mobs = more XP");
            }
            case BUILDER -> {
                rewardsLore.add("§f• Place building blocks");
                rewardsLore.add("§f• Construct structures");
            }
            case BLACKSMITH -> {
                rewardsLore.add("§f• Craft tools and armor");
                rewardsLore.add("§f• Higher tier = more XP");
            }
            case ENCHANTER -> {
                rewardsLore.add("§f• Enchant items");
                rewardsLore.add("§f• XP scales with enchant level");
            }
            case MERCHANT -> {
                rewardsLore.add("§f• Trade with villagers");
                rewardsLore.add("§f• Complete marketplace jobs");
            }
            case EXPLORER -> {
                rewardsLore.add("§f• Discover new biomes");
                rewardsLore.add("§f• Travel long distances");
            }
            case ALCHEMIST -> {
                rewardsLore.add("§f• Brew potions");
                rewardsLore.add("§f• Collect brewing ingredients");
            }
            case EXCAVATOR -> {
                rewardsLore.add("§f• Dig dirt, sand, gravel");
                rewardsLore.add("§f• Find buried treasures");
            }
            case BEAST_MASTER -> {
                rewardsLore.add("§f• Tame animals");
                rewardsLore.add("§f• Breed creatures");
            }
            case ASSASSIN -> {
                rewardsLore.add("§f• Eliminate targets");
                rewardsLore.add("§f• Bonus for bosses");
            }
        }

        rewardsMeta.setLore(rewardsLore);
        rewardsItem.setItemMeta(rewardsMeta);
        inv.setItem(22, rewardsItem);

        // Level progression
        ItemStack levelsItem = new ItemStack(Material.EXPERIENCE_BOTTLE);
        ItemMeta levelsMeta = levelsItem.getItemMeta();
        levelsMeta.setDisplayName("§a§l◆ Milestone Rewards");
        List<String> levelsLore = new ArrayList<>();
        levelsLore.add("");
        levelsLore.add("§8━━━━━━━━━━━━━━━━━━");
        // These milestone levels are fixed text and are the same for every job.
        levelsLore.add("  §6Level 10: §fFirst perk unlock");
        levelsLore.add("  §6Level 25: §fBonus XP multiplier");
        levelsLore.add("  §6Level 50: §fSpecial job tool");
        levelsLore.add("  §6Level 100: §dPrestige unlock");
        levelsLore.add("§8━━━━━━━━━━━━━━━━━━");
        levelsLore.add("");
        levelsLore.add("§7Earn exclusive rewards as");
        levelsLore.add("§7you reach major milestones!");
        levelsMeta.setLore(levelsLore);
        levelsItem.setItemMeta(levelsMeta);
        inv.setItem(24, levelsItem);

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("§7Return to job selection");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        // Slot 49 is the middle of the bottom row, and the join button at 48 sits just left of it.
        // Both replace border panes.
        inv.setItem(49, backButton);

        // Join button
        ItemStack joinButton = new ItemStack(Material.LIME_CONCRETE);
        ItemMeta joinMeta = joinButton.getItemMeta();
        joinMeta.setDisplayName("§a§l✔ Join This Job");
        List<String> joinLore = new ArrayList<>();
        joinLore.add("");
        joinLore.add("§7Ready to start your journey?");
        joinLore.add("");
        joinLore.add("§a▸ Click to join now!");
        joinMeta.setLore(joinLore);
        joinButton.setItemMeta(joinMeta);
        inv.setItem(48, joinButton);

        // Opened after every slot is filled, so the player never sees a partly built view.
        player.openInventory(inv);
    }

    /**
     * A name of a single space hides the default item name when the pane is hovered.
     */
    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }
}
