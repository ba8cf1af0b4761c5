/*
 * Builds and opens a 54-slot menu showing a player's job synergies inside a magenta glass frame.
 * Active combos for the player fill the top inner row, drawn as glowing items with an icon chosen
 * from the combo's ability. Every other combo the manager knows is drawn below as a grey "locked"
 * item. An info book with counts and an arrow labelled as a back button go in the bottom row. Both
 * lists come from the synergy manager each time the menu is opened.
 */
package JP.elreRo.gui;

import JP.elreRo.job.JobType;
import JP.elreRo.synergy.JobCombo;
import JP.elreRo.synergy.SynergyManager;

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

public class SynergyGUI {

    private final SynergyManager synergyManager;

    public SynergyGUI(SynergyManager synergyManager) {
        this.synergyManager = synergyManager;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, "§d§lJob Synergies");

        // Border
        for (int i = 0; i < 54; i++) {
            // The frame covers the top and bottom rows and the first and last columns, leaving the
            // 7×4 inner area for combos.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.MAGENTA_STAINED_GLASS_PANE));
            }
        }

        // Get active and all combos
        List<JobCombo> activeCombos = synergyManager.getActiveCombos(player.getUniqueId());
        List<JobCombo> allCombos = synergyManager.getAllCombos();

        // Display active combos
        int[] activeSlots = {10, 11, 12, 13, 14};
        // Only the first five active combos get a slot. Any extra active combos are not drawn, and
        // they are also excluded from the locked list below.
        for (int i = 0; i < Math.min(activeCombos.size(), activeSlots.length); i++) {
            JobCombo combo = activeCombos.get(i);
            ItemStack item = createActiveComboItem(combo);
            inv.setItem(activeSlots[i], item);
        }

        // Display locked combos
        int[] allSlots = {19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32};
        int slotIndex = 0;

        for (JobCombo combo : allCombos) {
            if (slotIndex >= allSlots.length) break;
            // `contains` relies on `JobCombo` equality, so the active list must hold combos that
            // compare equal to those in the full list for this skip to work.
            if (activeCombos.contains(combo)) continue;

            ItemStack item = createLockedComboItem(combo);
            inv.setItem(allSlots[slotIndex], item);
            slotIndex++;
        }

        // Info book
        ItemStack info = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName("§d§lSynergy Info");
        List<String> infoLore = new ArrayList<>();
        infoLore.add("");
        infoLore.add("§7Synergies are special bonuses");
        infoLore.add("§7unlocked by having specific");
        infoLore.add("§7job combinations");
        infoLore.add("");
        // These counts use the full list sizes, so they can exceed the number of items drawn when
        // the slot limits cut lists short.
        infoLore.add("§eActive Synergies: §f" + activeCombos.size());
        infoLore.add("§7Total Synergies: §f" + allCombos.size());
        infoMeta.setLore(infoLore);
        info.setItemMeta(infoMeta);
        inv.setItem(49, info);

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

    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }

    private ItemStack createActiveComboItem(JobCombo combo) {
        ItemStack item = new ItemStack(getComboIcon(combo));
        ItemMeta meta = item.getItemMeta();

        // The third argument allows the enchantment regardless of level restrictions. Together
        // with hiding enchantments, this makes the item glow with no enchantment line shown.
        meta.addEnchant(Enchantment.UNBREAKING, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

        meta.setDisplayName("§d§l✦ " + combo.getName());

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§a§lACTIVE");
        lore.add("");
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("  §eRequired Jobs:");

        for (JobType job : combo.getRequiredJobs()) {
            lore.add("    §a✓ §f" + job.getDisplayName());
        }

        lore.add("");
        lore.add("  §dAbility:");
        lore.add("    " + combo.getDescription());
        lore.add("");
        // The check mark is added unconditionally, since this builder is used only for combos
        // reported as active.
        lore.add("  §eMin Combined Level: §a" + combo.getMinCombinedLevel() + " ✓");
        lore.add("§f━━━━━━━━━━━━━━━━━━");

        meta.setLore(lore);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * Locked items always use grey dye, whatever the ability, and mark each required job with a
     * cross without checking which jobs the player already has.
     */
    private ItemStack createLockedComboItem(JobCombo combo) {
        ItemStack item = new ItemStack(Material.GRAY_DYE);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName("§7" + combo.getName());

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§c§lLOCKED");
        lore.add("");
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("  §eRequired Jobs:");

        for (JobType job : combo.getRequiredJobs()) {
            lore.add("    §c✖ §7" + job.getDisplayName());
        }

        lore.add("");
        lore.add("  §7Ability:");
        lore.add("    " + combo.getDescription());
        lore.add("");
        lore.add("  §eMin Combined Level: §c" + combo.getMinCombinedLevel());
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("");
        lore.add("§7Join the required jobs");
        lore.add("§7and level up to unlock");

        meta.setLore(lore);
        item.setItemMeta(meta);

        return item;
    }

    /**
     * Maps each listed ability to a themed material. Any ability not listed falls through to a
     * nether star.
     */
    private Material getComboIcon(JobCombo combo) {
        switch (combo.getAbility()) {
            case EFFICIENCY_MASTER: return Material.GOLDEN_PICKAXE;
            case NATURE_HARMONY: return Material.OAK_SAPLING;
            case CRAFTSMAN_ELITE: return Material.ANVIL;
            case FORTUNE_BLESSING: return Material.DIAMOND;
            case WILDERNESS_EXPERT: return Material.BOW;
            case TRIPLE_THREAT: return Material.BUNDLE;
            case MERCHANT_PRINCE: return Material.EMERALD;
            case RESOURCE_EXPERT: return Material.GOLDEN_APPLE;
            case COMBAT_PROWESS: return Material.IRON_SWORD;
            case DUAL_HARVEST: return Material.WHEAT;
            case ULTIMATE_SURVIVOR: return Material.TOTEM_OF_UNDYING;
            default: return Material.NETHER_STAR;
        }
    }
}
