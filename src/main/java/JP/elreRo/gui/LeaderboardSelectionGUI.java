/*
 * Opens a six-row menu with one button per job type, each leading to that job's full leaderboard.
 * The whole edge gets a single blue pane color. Buttons are assigned in JobType.values() order to
 * fourteen interior slots, and each button's lore previews that job's top three players from
 * LeaderboardManager. Unlike the full leaderboard menu, this menu reads rankings without calling
 * updateLeaderboards first.
 */
package JP.elreRo.gui;

import JP.elreRo.job.JobType;
import JP.elreRo.leaderboard.LeaderboardManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LeaderboardSelectionGUI {
    private final LeaderboardManager leaderboardManager;

    public LeaderboardSelectionGUI(LeaderboardManager leaderboardManager) {
        this.leaderboardManager = leaderboardManager;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§b§lSelect Leaderboard");

        // Fill border
        for (int i = 0; i < 54; i++) {
            // One condition covers the top row, the bottom row and both side columns. A new pane
            // is built for each edge slot instead of one being reused.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.BLUE_STAINED_GLASS_PANE));
            }
        }

        // Add job leaderboard buttons
        int[] jobSlots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25};
        int jobIndex = 0;

        // jobIndex advances only when a slot is filled, so after fourteen job types any further
        // ones are not shown.
        for (JobType jobType : JobType.values()) {
            if (jobIndex < jobSlots.length) {
                ItemStack item = createJobLeaderboardItem(jobType);
                inv.setItem(jobSlots[jobIndex], item);
                jobIndex++;
            }
        }

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("§7Return to stats menu");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        // Here the back button sits at the bottom center, slot 49, rather than slot 45 as in the
        // other menus.
        inv.setItem(49, backButton);

        player.openInventory(inv);
    }

    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }

    private ItemStack createJobLeaderboardItem(JobType jobType) {
        ItemStack item = new ItemStack(jobType.getIcon());
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§b§l" + jobType.getDisplayName() + " Rankings");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7View the top players for");
        lore.add("§7" + jobType.getDisplayName());
        lore.add("");
        lore.add("§f━━━━━━━━━━━━━━━━━━");

        // Show top 3 preview
        List<LeaderboardManager.LeaderboardEntry> topPlayers = leaderboardManager.getTopPlayers(jobType, 3);
        if (!topPlayers.isEmpty()) {
            lore.add("§e§lTop 3 Preview:");
            for (int i = 0; i < Math.min(3, topPlayers.size()); i++) {
                LeaderboardManager.LeaderboardEntry entry = topPlayers.get(i);
                String rankIcon = i == 0 ? "§e👑" : i == 1 ? "§7⚔" : "§c⚡";
                lore.add("  " + rankIcon + " §f" + entry.getPlayerName() + " §7- Lv." + entry.getLevel());
            }
        } else {
            lore.add("§7No players ranked yet");
        }

        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("");
        lore.add("§b▸ Click to view full rankings");

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
