/*
 * Opens a six-row ranking menu for one job type. open lays gold and orange border rows with black
 * side columns and puts a header item at slot 4. It then refreshes the LeaderboardManager and
 * fills up to fifteen interior slots with entries from getTopPlayers, in list order. A head item
 * at slot 49 shows the viewer's own rank and stats, and slot 45 holds a back arrow.
 * createLeaderboardItem picks the block, color and badge from the position.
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
import org.bukkit.inventory.meta.SkullMeta;

public class LeaderboardGUI {
    private final LeaderboardManager leaderboardManager;

    public LeaderboardGUI(LeaderboardManager leaderboardManager) {
        this.leaderboardManager = leaderboardManager;
    }

    public void open(Player player, JobType jobType) {
        String title = "§6§l✦ §e§l" + jobType.getDisplayName() + " Leaderboard §6§l✦";
        Inventory inv = Bukkit.createInventory(null, 54, title);

        // Border with gold/orange theme
        ItemStack borderGold = createBorderPane(Material.YELLOW_STAINED_GLASS_PANE);
        ItemStack borderOrange = createBorderPane(Material.ORANGE_STAINED_GLASS_PANE);
        ItemStack borderBlack = createBorderPane(Material.BLACK_STAINED_GLASS_PANE);

        for (int i = 0; i < 54; i++) {
            if (i < 9 || i >= 45) {
                inv.setItem(i, i % 2 == 0 ? borderGold : borderOrange);
            } else if (i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, borderBlack);
            }
        }

        // Title item
        ItemStack trophy = new ItemStack(Material.GOLDEN_APPLE);
        ItemMeta trophyMeta = trophy.getItemMeta();
        trophyMeta.setDisplayName("§6§l" + jobType.getDisplayName() + " Rankings");
        List<String> trophyLore = new ArrayList<>();
        trophyLore.add("");
        trophyLore.add("§7Top players compete for");
        trophyLore.add("§7the highest levels and XP!");
        trophyMeta.setLore(trophyLore);
        trophy.setItemMeta(trophyMeta);
        inv.setItem(4, trophy);

        // Update and get leaderboards
        leaderboardManager.updateLeaderboards();
        List<LeaderboardManager.LeaderboardEntry> topPlayers = leaderboardManager.getTopPlayers(jobType, 15);

        // Display top 15 players
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28};

        // Slots cover columns 1–7 of rows 1 and 2, plus slot 28, which makes fifteen slots.
        // Capping at 15 keeps the index inside the slots array. Rank is the 1-based list position,
        // so the list's order decides the displayed rank.
        for (int i = 0; i < Math.min(topPlayers.size(), 15); i++) {
            LeaderboardManager.LeaderboardEntry entry = topPlayers.get(i);
            ItemStack item = createLeaderboardItem(entry, i + 1);
            inv.setItem(slots[i], item);
        }

        // Show player's own rank
        int playerRank = leaderboardManager.getPlayerRank(player.getUniqueId(), jobType);
        ItemStack yourRank = new ItemStack(Material.PLAYER_HEAD);
        // The cast works because a player head's meta is a SkullMeta. setOwningPlayer makes the
        // head show the viewer's skin.
        SkullMeta rankMeta = (SkullMeta) yourRank.getItemMeta();
        rankMeta.setOwningPlayer(player);
        rankMeta.setDisplayName("§e§lYour Ranking");
        List<String> rankLore = new ArrayList<>();
        rankLore.add("");
        if (playerRank > 0) {
            LeaderboardManager.LeaderboardEntry yourEntry = leaderboardManager.getPlayerEntry(player.getUniqueId(), jobType);
            rankLore.add("§eRank: §f#" + playerRank);
            // The entry can be null even when the rank is positive. In that case only the rank
            // line is shown.
            if (yourEntry != null) {
                rankLore.add("§eLevel: §f" + yourEntry.getLevel());
                if (yourEntry.getPrestige() > 0) {
                    rankLore.add("§dPrestige: §f" + yourEntry.getPrestige());
                }
                rankLore.add("§eXP: §f" + String.format("%.0f", yourEntry.getTotalXp()));
            }
        } else {
            rankLore.add("§c§lNOT RANKED");
            rankLore.add("");
            rankLore.add("§7Join this job to");
            rankLore.add("§7appear on the leaderboard");
        }
        rankLore.add("");
        rankMeta.setLore(rankLore);
        yourRank.setItemMeta(rankMeta);
        inv.setItem(49, yourRank);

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

    private ItemStack createLeaderboardItem(LeaderboardManager.LeaderboardEntry entry, int rank) {
        Material material;
        String rankColor;
        String rankIcon;

        // Ranks 1 to 3 get gold, iron or copper blocks with a star prefix. Any other rank gets
        // paper and a numeric prefix, for example rank 7 becomes "§8#7 §7".
        switch (rank) {
            case 1:
                material = Material.GOLD_BLOCK;
                rankColor = "§6§l";
                rankIcon = "§6§l★ ";
                break;
            case 2:
                material = Material.IRON_BLOCK;
                rankColor = "§f§l";
                rankIcon = "§f§l★ ";
                break;
            case 3:
                material = Material.COPPER_BLOCK;
                rankColor = "§c§l";
                rankIcon = "§c§l★ ";
                break;
            default:
                material = Material.PAPER;
                rankColor = "§7";
                rankIcon = "§8#" + rank + " §7";
                break;
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(rankIcon + rankColor + entry.getPlayerName());

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§6Level: §f" + entry.getLevel());

        if (entry.getPrestige() > 0) {
            lore.add("§dPrestige: §5" + entry.getPrestige());
        }

        lore.add("§eTotal XP: §f" + String.format("%.0f", entry.getTotalXp()));
        lore.add("");

        // Only the top three get a placement badge. This extra blank line, plus the one added just
        // above, leaves two blank lines before the badge.
        if (rank <= 3) {
            lore.add("");
            String badge = rank == 1 ? "§6§l✦ 1ST PLACE ✦" :
                    rank == 2 ? "§f§l✦ 2ND PLACE ✦" : "§c§l✦ 3RD PLACE ✦";
            lore.add(badge);
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
