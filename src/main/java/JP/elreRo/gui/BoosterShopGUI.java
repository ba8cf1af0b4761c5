/*
 * Draws the booster shop and sells its fixed XP booster offers. One OFFERS table drives both
 * sides: open draws each offer at its slot, and purchase finds the clicked offer again through
 * getOffer by that slot number, so the slot is the only link between an item and what it sells. A
 * purchase must pass three checks before BoosterManager gets the booster: an economy is present,
 * the balance covers the price, and the withdrawal succeeds. The class keeps no state of its own
 * beyond the two managers, and each open builds a new inventory from their current figures.
 */
package JP.elreRo.gui;

import JP.elreRo.economy.BoosterManager;
import JP.elreRo.economy.EconomyManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the 54-slot booster shop: the player's boosters at the top, three XP booster offers in
 * the middle row, and the balance and a back arrow on the bottom frame. Clicks are routed by
 * GUIListener, which calls purchase for an offer slot.
 */
public class BoosterShopGUI {

    /**
     * GUIListener maps this exact string, colour codes included, to the shop screen, so any change
     * here changes which inventories it handles.
     */
    public static final String TITLE = "§e§lBooster Shop";

    /**
     * Slot 4 lies in the top border row; open draws the status item after the border, so it
     * replaces that pane.
     */
    public static final int STATUS_SLOT = 4;
    /**
     * GUIListener checks this slot before any offer lookup and sends the player to the main menu.
     */
    public static final int BACK_SLOT = 45;
    /**
     * Middle of the bottom frame row, which spans slots 45 to 53.
     */
    public static final int BALANCE_SLOT = 49;

    /**
     * One all-jobs XP booster for sale. The shop's prices and durations are these constants only.
     */
    public static final class Offer {
        /**
         * Inventory slot the offer is drawn in, and the key getOffer searches by.
         */
        public final int slot;
        public final double multiplier;
        /**
         * Duration handed to addSimpleBooster, in minutes.
         */
        public final int minutes;
        /**
         * Checked with hasBalance, withdrawn and shown through economyManager.format as this exact
         * amount.
         */
        public final double price;
        private final Material icon;

        private Offer(int slot, double multiplier, int minutes, double price, Material icon) {
            this.slot = slot;
            this.multiplier = multiplier;
            this.minutes = minutes;
            this.price = price;
            this.icon = icon;
        }
    }

    /**
     * Slots 20, 22 and 24 sit in the third row with one slot between them. getOffer returns the
     * first match, so an offer sharing a slot with an earlier one could never be bought.
     */
    private static final List<Offer> OFFERS = List.of(
        new Offer(20, 1.5, 30, 1000, Material.EXPERIENCE_BOTTLE),
        new Offer(22, 2.0, 30, 2500, Material.FIREWORK_ROCKET),
        new Offer(24, 3.0, 15, 4000, Material.NETHER_STAR));

    private final BoosterManager boosterManager;
    private final EconomyManager economyManager;

    public BoosterShopGUI(BoosterManager boosterManager, EconomyManager economyManager) {
        this.boosterManager = boosterManager;
        this.economyManager = economyManager;
    }

    /** Returns the offer shown in the given slot, or null when the slot holds none. */
    public static Offer getOffer(int slot) {
        for (Offer offer : OFFERS) {
            if (offer.slot == slot) return offer;
        }
        return null;
    }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, TITLE);

        // Border
        for (int i = 0; i < 54; i++) {
            // Frame test: top row, bottom row, left column (i % 9 == 0) or right column (i % 9 ==
            // 8). Slot 17, for example, has 17 % 9 == 8 and gets a pane.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                inv.setItem(i, createBorderPane(Material.YELLOW_STAINED_GLASS_PANE));
            }
        }

        // Must follow the border loop, which would otherwise overwrite slot 4 with a pane.
        inv.setItem(STATUS_SLOT, createStatusItem(player));

        for (Offer offer : OFFERS) {
            inv.setItem(offer.slot, createOfferItem(player, offer));
        }

        // Balance
        ItemStack balance = new ItemStack(Material.GOLD_INGOT);
        ItemMeta balMeta = balance.getItemMeta();
        balMeta.setDisplayName("§6§lBalance");
        List<String> balLore = new ArrayList<>();
        balLore.add("");
        // getBalance is only asked when an economy is present; otherwise the lore explains why
        // offers cannot be bought.
        if (economyManager.isEnabled()) {
            balLore.add("§7Current: §a" + economyManager.format(economyManager.getBalance(player)));
        } else {
            balLore.add("§cNo economy plugin found");
            balLore.add("§7Purchases are unavailable");
        }
        balMeta.setLore(balLore);
        balance.setItemMeta(balMeta);
        inv.setItem(BALANCE_SLOT, balance);

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§c§l← Back");
        List<String> backLore = new ArrayList<>();
        backLore.add("");
        backLore.add("§7Return to main menu");
        backMeta.setLore(backLore);
        backButton.setItemMeta(backMeta);
        inv.setItem(BACK_SLOT, backButton);

        // GUIListener calls open again after every offer click, which is how the balance, status
        // and offer lore get refreshed.
        player.openInventory(inv);
    }

    /**
     * Buys the offer in the given slot. Returns true only when the price was taken and the booster
     * added, so the caller can then record the purchase (AchievementManager.onBoosterPurchased).
     * The menu is not redrawn here.
     */
    public boolean purchase(Player player, int slot) {
        // A slot with no offer returns false without a message.
        Offer offer = getOffer(slot);
        if (offer == null) return false;

        if (!economyManager.isEnabled()) {
            player.sendMessage("§cPurchases need an economy plugin (Vault)!");
            return false;
        }
        // Balance is checked before withdrawing, so the refusal can show both the price and the
        // current balance.
        if (!economyManager.hasBalance(player, offer.price)) {
            player.sendMessage("§cYou need " + economyManager.format(offer.price) + " to buy this booster! §7(Balance: "
                    + economyManager.format(economyManager.getBalance(player)) + ")");
            return false;
        }
        // withdraw is checked on its own as well; a false result stops the sale before any booster
        // is added.
        if (!economyManager.withdraw(player, offer.price)) {
            player.sendMessage("§cThe payment failed, nothing was bought.");
            return false;
        }

        // No job on the booster, so it counts for every job and in getMultiplier.
        boosterManager.addSimpleBooster(player.getUniqueId(), offer.multiplier, offer.minutes);
        // %.1f turns 1.5 into "1.5x" and 2.0 into "2.0x".
        player.sendMessage("§a§l✔ §aBought a §e" + String.format("%.1fx", offer.multiplier) + " XP booster §afor §f"
                + offer.minutes + " minutes §afor §f" + economyManager.format(offer.price) + "§a!");
        // Read after addSimpleBooster, so the shown multiplier already includes the new booster.
        player.sendMessage("§7Your XP multiplier is now §a"
                + String.format("%.1fx", boosterManager.getMultiplier(player.getUniqueId())));
        return true;
    }

    private ItemStack createStatusItem(Player player) {
        ItemStack item = new ItemStack(Material.BEACON);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§e§lYour Boosters");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7XP Multiplier: §a" + String.format("%.1fx", boosterManager.getMultiplier(player.getUniqueId())));
        long remaining = boosterManager.getRemainingTime(player.getUniqueId());
        // A remaining time of zero or less prints "none" instead of going through formatTime.
        lore.add("§7Time Left: §f" + (remaining > 0 ? formatTime(remaining) : "none"));
        lore.add("");
        lore.add("§ePersonal:");
        List<BoosterManager.Booster> personal = boosterManager.getActiveBoosters(player.getUniqueId());
        // An empty list prints one "None" line and the loop below adds nothing; the global section
        // works the same way.
        if (personal.isEmpty()) {
            lore.add("  §7None");
        }
        for (BoosterManager.Booster booster : personal) {
            lore.add("  " + booster.getDescription());
        }
        lore.add("");
        lore.add("§eGlobal:");
        List<BoosterManager.GlobalBooster> global = boosterManager.getActiveGlobalBoosters();
        if (global.isEmpty()) {
            lore.add("  §7None");
        }
        for (BoosterManager.GlobalBooster booster : global) {
            lore.add("  " + booster.getDescription());
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createOfferItem(Player player, Offer offer) {
        ItemStack item = new ItemStack(offer.icon);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§e§l" + String.format("%.1fx", offer.multiplier) + " XP Booster");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("  §eMultiplier: §a" + String.format("%.1fx", offer.multiplier) + " XP");
        lore.add("  §eDuration: §f" + offer.minutes + " minutes");
        lore.add("  §eApplies to: §fAll Jobs");
        lore.add("  §ePrice: §6" + economyManager.format(offer.price));
        lore.add("§f━━━━━━━━━━━━━━━━━━");
        lore.add("");
        // The last lore line is fixed when the menu opens, from the economy state and the player's
        // balance at that moment.
        if (!economyManager.isEnabled()) {
            lore.add("§cNeeds an economy plugin");
        } else if (economyManager.hasBalance(player, offer.price)) {
            lore.add("§b▸ Click to buy");
        } else {
            lore.add("§cNot enough money");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /** Milliseconds as "1h 5m" or "4m 30s". */
    private String formatTime(long millis) {
        // Worked examples: 3,900,000 ms is 3900 s, giving 1 h and (3900 % 3600) / 60 = 5 m, so "1h
        // 5m" with the seconds dropped. 270,000 ms is 270 s, giving 0 h, 4 m and 30 s, so "4m
        // 30s".
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) return hours + "h " + minutes + "m";
        return minutes + "m " + (seconds % 60) + "s";
    }

    private ItemStack createBorderPane(Material material) {
        ItemStack pane = new ItemStack(material);
        ItemMeta meta = pane.getItemMeta();
        // A single space as the name keeps the pane's hover text blank.
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }
}
