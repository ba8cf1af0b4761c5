package JP.elreRo.gui;

import JP.elreRo.achievements.Achievement;
import JP.elreRo.achievements.AchievementManager;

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

/**
 * Builds the 54-slot achievements menu, one page at a time: one item per achievement in the four
 * inner rows, then page arrows, a progress book and a back arrow on the bottom frame. The screen
 * only shows progress; rewards are paid by AchievementManager.unlock when earned.
 */
public class AchievementsGUI {

    /** Every page title starts with this; the rest is " §8(page/pages)" with a 1-based page. */
    public static final String TITLE_PREFIX = "§6§lAchievements";

    /**
     * All four buttons sit on the bottom frame row (slots 45 to 53), so they replace border panes.
     * GUIListener compares click slots with these constants.
     */
    public static final int BACK_SLOT = 45;
    public static final int PREVIOUS_SLOT = 48;
    public static final int SUMMARY_SLOT = 49;
    public static final int NEXT_SLOT = 50;

    // The 28 inner slots of the frame (rows two to five, columns two to eight).
    private static final int[] SLOTS = {
        10, 11, 12, 13, 14, 15, 16,
        19, 20, 21, 22, 23, 24, 25,
        28, 29, 30, 31, 32, 33, 34,
        37, 38, 39, 40, 41, 42, 43};

    private final AchievementManager achievementManager;

    public AchievementsGUI(AchievementManager achievementManager) {
        this.achievementManager = achievementManager;
    }

    public static int getPageCount() {
        // Rounds up, e.g. 30 achievements over 28 slots gives (30 + 27) / 28 = 2 pages.
        return (Achievement.values().length + SLOTS.length - 1) / SLOTS.length;
    }

    /**
     * Returns the 0-based page shown under the given title, or -1 when the title is not one of
     * this menu's.
     */
    public static int getPageFromTitle(String title) {
        if (title == null || !title.startsWith(TITLE_PREFIX)) return -1;
        // The last '(' and '/' are used. "§6§lAchievements §8(2/3)" reads "2" and returns page 1.
        int open = title.lastIndexOf('(');
        int slash = title.lastIndexOf('/');
        // A missing slash, or one before the parenthesis, makes the title unreadable.
        if (open < 0 || slash < open) return -1;
        try {
            return Integer.parseInt(title.substring(open + 1, slash)) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A page outside 0 .. getPageCount() - 1 is clamped to the nearest one, so the page arrows can
     * pass page - 1 and page + 1 without checking.
     */
    public void open(Player player, int page) {
        int pages = getPageCount();
        page = Math.max(0, Math.min(page, pages - 1));

        // This format must stay readable by getPageFromTitle, since GUIListener tells this screen
        // apart only by its title.
        Inventory inv = Bukkit.createInventory(null, 54, TITLE_PREFIX + " §8(" + (page + 1) + "/" + pages + ")");

        // Border
        for (int i = 0; i < 54; i++) {
            // 54 slots are six rows of nine. The top row, the bottom row and the first and last
            // columns make the frame.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.ORANGE_STAINED_GLASS_PANE));
            }
        }

        Achievement[] all = Achievement.values();
        // Example: page 1 starts at achievement 28. The loop stops early on a last page that is
        // not full.
        int first = page * SLOTS.length;
        for (int i = 0; i < SLOTS.length && first + i < all.length; i++) {
            Achievement achievement = all[first + i];
            boolean unlocked = achievementManager.hasAchievement(player.getUniqueId(), achievement);
            inv.setItem(SLOTS[i], createAchievementItem(achievement, unlocked));
        }

        // Summary book
        int unlockedCount = achievementManager.getUnlockedCount(player.getUniqueId());
        // The percentage below is integer division rounded down, e.g. 7 of 30 shows 23%.
        int total = achievementManager.getTotalCount();
        ItemStack summary = new ItemStack(Material.BOOK);
        ItemMeta summaryMeta = summary.getItemMeta();
        summaryMeta.setDisplayName("§6§lAchievement Progress");
        List<String> summaryLore = new ArrayList<>();
        summaryLore.add("");
        summaryLore.add("§eUnlocked: §f" + unlockedCount + "/" + total);
        summaryLore.add("§7Completion: §f" + (total == 0 ? 0 : unlockedCount * 100 / total) + "%");
        summaryLore.add("");
        summaryLore.add("§7Page §f" + (page + 1) + "§7/§f" + pages);
        summaryMeta.setLore(summaryLore);
        summary.setItemMeta(summaryMeta);
        inv.setItem(SUMMARY_SLOT, summary);

        // Page arrows appear only where there is a page to go to; otherwise the pane stays.
        if (page > 0) {
            // page is 0-based, so it is already the 1-based number of the previous page. page + 2
            // below is the 1-based number of the next one.
            inv.setItem(PREVIOUS_SLOT, createButton("§e§l← Previous Page", "§7Go to page " + page));
        }
        if (page < pages - 1) {
            inv.setItem(NEXT_SLOT, createButton("§e§lNext Page →", "§7Go to page " + (page + 2)));
        }

        inv.setItem(BACK_SLOT, createButton("§c§l← Back", "§7Return to main menu"));

        player.openInventory(inv);
    }

    /**
     * Unlocked achievements show their own icon with a glint; locked ones all share gray dye, as
     * locked entries do in the synergy menu.
     */
    private ItemStack createAchievementItem(Achievement achievement, boolean unlocked) {
        ItemStack item = new ItemStack(unlocked ? achievement.getIcon() : Material.GRAY_DYE);
        ItemMeta meta = item.getItemMeta();

        if (unlocked) {
            // The enchantment is only for the glint and is hidden by the flag. The true allows it
            // whatever the item type.
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            meta.setDisplayName("§6§l✦ " + achievement.getName());
        } else {
            meta.setDisplayName("§7" + achievement.getName());
        }

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add(unlocked ? "§a§lUNLOCKED" : "§c§lLOCKED");
        lore.add("");
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("  §7" + achievement.getDescription());
        lore.add("");
        // Same figures as the unlock announcement: whole numbers, XP split across the player's jobs.
        lore.add("  §eRewards: §f+" + String.format("%.0f", achievement.getXpReward()) + " XP §7| §f$"
                + String.format("%.0f", achievement.getMoneyReward()));
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        if (!unlocked) {
            lore.add("");
            lore.add("§7Complete the goal above");
            lore.add("§7to unlock it");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createButton(String name, String line) {
        ItemStack button = new ItemStack(Material.ARROW);
        ItemMeta meta = button.getItemMeta();
        meta.setDisplayName(name);
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add(line);
        meta.setLore(lore);
        button.setItemMeta(meta);
        return button;
    }

    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }
}
