/*
 * Builds a 54-slot jobs main menu for one player each time open is called and shows it to that
 * player. The method first paints a glass-pane border. It then places a profile head that
 * summarizes the player's jobs, synergy count and booster, read from the plugin's job, synergy and
 * booster managers. Next come ten feature buttons in two rows, then the bottom-row items, with a
 * balance item added only when the economy manager is enabled. The feature buttons share
 * createMenuItem's lore layout, and no click handling is done in this code.
 */
package JP.elreRo.gui;

import JP.elreRo.ElreRo;
import JP.elreRo.job.Job;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class MainMenuGUI {
    /**
     * The plugin is the only source of the job, synergy, booster and economy managers, which are
     * queried on every open, so the menu reflects their state at that moment.
     */
    private final ElreRo plugin;
    
    public MainMenuGUI(ElreRo plugin) {
        this.plugin = plugin;
    }
    
    public void open(Player player) {
        // A new inventory with no holder is built on every call, so nothing from an earlier open
        // carries over.
        Inventory inv = Bukkit.createInventory(null, 54, "§6§l✦ Jobs Menu ✦");
        
        // Fill border with decorative panes
        for (int i = 0; i < 54; i++) {
            // This selects the outer ring: slots 0-8 (top row), 45-53 (bottom row), and columns 0
            // and 8 of every row. For example, slot 17 gives 17 % 9 == 8, so it is on the right
            // edge.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                // Because i + i/9 equals 10*row + column, the parity depends only on the column:
                // even columns get orange and odd columns yellow. For example, slot 9 (row 1,
                // column 0) gives 10, which is orange, and slot 46 (row 5, column 1) gives 51,
                // which is yellow.
                Material mat = (i + (i / 9)) % 2 == 0 ? 
                    Material.ORANGE_STAINED_GLASS_PANE : Material.YELLOW_STAINED_GLASS_PANE;
                // Later setItem calls for slots 4, 48, 49 and 50 replace these panes, so the
                // border must be painted before them.
                inv.setItem(i, createPane(mat));
            }
        }
        
        // Player header
        ItemStack profile = new ItemStack(Material.PLAYER_HEAD);
        // The cast relies on a PLAYER_HEAD stack carrying SkullMeta.
        SkullMeta skullMeta = (SkullMeta) profile.getItemMeta();
        skullMeta.setOwningPlayer(player);
        skullMeta.setDisplayName("§e§l" + player.getName() + "'s Profile");
        
        List<String> profileLore = new ArrayList<>();
        profileLore.add("");
        // Each job adds one lore line with its display name and level, and a green star is
        // appended only for a job whose isPrimary is true.
        List<Job> jobs = plugin.getJobManager().getPlayerJobs(player.getUniqueId());
        if (jobs.isEmpty()) {
            profileLore.add("§7No jobs yet!");
        } else {
            for (Job job : jobs) {
                String primary = job.isPrimary() ? " §a★" : "";
                profileLore.add("§7• §f" + job.getType().getDisplayName() + " §7Lv." + job.getLevel() + primary);
            }
        }
        profileLore.add("");
        // Only the number of active combos is shown, not which ones they are.
        int synergies = plugin.getSynergyManager().getActiveCombos(player.getUniqueId()).size();
        profileLore.add("§dSynergies: §f" + synergies);
        
        double booster = plugin.getBoosterManager().getMultiplier(player.getUniqueId());
        // The booster line appears only for multipliers above 1.0, so a neutral 1.0 adds nothing;
        // a value of 2.0 is shown as "2.0x".
        if (booster > 1.0) {
            profileLore.add("§eBooster: §a" + String.format("%.1fx", booster));
        }
        
        skullMeta.setLore(profileLore);
        profile.setItemMeta(skullMeta);
        // Slot 4 is the middle of the top row, so the head replaces the border pane there.
        inv.setItem(4, profile);
        
        // First row of menu buttons
        
        // Browse Jobs
        inv.setItem(20, createMenuItem(Material.COMPASS,
            "§a§lBrowse Jobs",
            "View all available jobs",
            "and join new ones",
            "§b▸ Click to browse"));
        
        // My Jobs - View active jobs
        inv.setItem(21, createMenuItem(Material.DIAMOND_PICKAXE,
            "§e§lMy Jobs",
            "View your active jobs",
            "manage perks and stats",
            "§b▸ Click to view"));
        
        // Perks Manager
        inv.setItem(22, createMenuItem(Material.BREWING_STAND,
            "§5§lPerks",
            "Toggle your job perks",
            "on or off",
            "§b▸ Click to manage"));
        
        // Synergies
        inv.setItem(23, createMenuItem(Material.NETHER_STAR,
            "§d§lSynergies",
            "View job combinations",
            "and their bonuses",
            "§b▸ Click to view"));
        
        // Leaderboards
        inv.setItem(24, createMenuItem(Material.GOLD_BLOCK,
            "§6§lLeaderboards",
            "See top players",
            "for each job",
            "§b▸ Click to view"));
        
        // Second row of menu buttons
        
        // Marketplace
        inv.setItem(29, createMenuItem(Material.EMERALD,
            "§a§lMarketplace",
            "Buy and sell jobs",
            "from other players",
            "§b▸ Click to browse"));
        
        // Booster Shop
        inv.setItem(30, createMenuItem(Material.EXPERIENCE_BOTTLE,
            "§e§lBooster Shop",
            "Purchase XP boosters",
            "to level up faster",
            "§b▸ Click to shop"));
        
        // Statistics
        inv.setItem(31, createMenuItem(Material.BOOK,
            "§f§lStatistics",
            "View detailed stats",
            "for all your jobs",
            "§b▸ Click to view"));
        
        // Daily Goals
        inv.setItem(32, createMenuItem(Material.CLOCK,
            "§6§lDaily Goals",
            "Complete daily tasks",
            "for bonus rewards",
            "§b▸ Click to view"));
        
        // Achievements
        inv.setItem(33, createMenuItem(Material.GOLDEN_APPLE,
            "§6§lAchievements",
            "Track your progress",
            "and unlock rewards",
            "§b▸ Click to view"));
        
        // Bottom row
        
        // Favorites
        ItemStack favorites = new ItemStack(Material.SUNFLOWER);
        // This item is built by hand rather than with createMenuItem, so its click line keeps its
        // own aqua code without a gray prefix.
        ItemMeta favMeta = favorites.getItemMeta();
        favMeta.setDisplayName("§e§lFavorite Jobs");
        List<String> favLore = new ArrayList<>();
        favLore.add("");
        favLore.add("§7Quick access to your");
        favLore.add("§7favorite jobs");
        favLore.add("");
        favLore.add("§b▸ Click to view");
        favMeta.setLore(favLore);
        favorites.setItemMeta(favMeta);
        inv.setItem(48, favorites);
        
        // Help
        ItemStack help = new ItemStack(Material.OAK_SIGN);
        // The help item has no click prompt; its lore points to the command instead.
        ItemMeta helpMeta = help.getItemMeta();
        helpMeta.setDisplayName("§f§lHelp");
        List<String> helpLore = new ArrayList<>();
        helpLore.add("");
        helpLore.add("§7Need assistance?");
        helpLore.add("§7Type §f/jobs help");
        helpLore.add("");
        helpMeta.setLore(helpLore);
        help.setItemMeta(helpMeta);
        inv.setItem(49, help);
        
        // Balance
        if (plugin.getEconomyManager().isEnabled()) {
            // Slot 50 is only filled inside this branch, so it keeps its border pane when the
            // economy is disabled. The amount text comes from the economy manager's own format.
            double balance = plugin.getEconomyManager().getBalance(player);
            ItemStack balItem = new ItemStack(Material.GOLD_INGOT);
            ItemMeta balMeta = balItem.getItemMeta();
            balMeta.setDisplayName("§6§lBalance");
            List<String> balLore = new ArrayList<>();
            balLore.add("");
            balLore.add("§7Current: §a" + plugin.getEconomyManager().format(balance));
            balLore.add("");
            balMeta.setLore(balLore);
            balItem.setItemMeta(balMeta);
            inv.setItem(50, balItem);
        }
        
        player.openInventory(inv);
    }
    
    /**
     * Lore always starts with a blank line, and every given line gets a gray prefix. A line
     * starting with the "§b▸" click marker is preceded by one more blank line. For example, Browse
     * Jobs yields "", "§7View all available jobs", "§7and join new ones", "", "§7§b▸ Click to
     * browse", where the later aqua code overrides the gray.
     */
    private ItemStack createMenuItem(Material mat, String name, String... loreLines) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        List<String> lore = new ArrayList<>();
        lore.add("");
        for (String line : loreLines) {
            if (line.startsWith("§b▸")) {
                lore.add("");
            }
            lore.add("§7" + line);
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    
    /**
     * Panes get a single-space display name, so hovering shows a blank name instead of the
     * material's default name.
     */
    private ItemStack createPane(Material mat) {
        ItemStack pane = new ItemStack(mat);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }
}
