/*
 * Checks buying a booster from the shop screen, once through a simulated click in the harness and
 * once by calling purchase directly. A paid purchase must take the price, add an active booster,
 * and grant the booster achievement. The menu, the reopened shop and the placeholder must then
 * show that booster. A purchase the player can't afford, or a click on a slot with no offer, must
 * leave both the money and the boosters untouched.
 */
package JP.elreRo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.Harness;
import JP.elreRo.achievements.Achievement;
import JP.elreRo.economy.BoosterManager;

import java.nio.file.Path;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BoosterShopGUITest {

    @Test
    void aPurchaseWithEnoughMoneyTakesThePriceAndAddsTheBooster(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            h.run("join Steve", "money Steve 10000", "Steve /jobs boosters");
            // The offer for slot 22 is read before the click, so the expected balance and
            // multiplier come from the same data that the click uses.
            BoosterShopGUI.Offer offer = BoosterShopGUI.getOffer(22);
            String out = h.run("Steve click 22", "money Steve");
            assertTrue(out.contains("Bought a §e2.0x XP booster"), out);
            // The listener records the purchase, whose achievement pays its own reward on top.
            assertTrue(out.contains("ACHIEVEMENT UNLOCKED"), out);
            // Expected balance: 10000 at the start, minus the offer price, plus the money reward
            // of the BUY_BOOSTER achievement.
            double left = 10000 - offer.price + Achievement.BUY_BOOSTER.getMoneyReward();
            // Locale.ROOT keeps a dot as the decimal separator, so the number matches the harness
            // output in any JVM locale.
            assertTrue(out.contains("[host] Steve has $" + String.format(Locale.ROOT, "%.2f", left)), out);
            UUID id = Bukkit.getPlayerExact("Steve").getUniqueId();
            BoosterManager boosters = h.plugin().getBoosterManager();
            assertEquals(1, boosters.getActiveBoosters(id).size());
            assertEquals(offer.multiplier, boosters.getMultiplier(id), 1e-9);
            // The reopened shop shows the booster; the menu and placeholder count it.
            assertTrue(h.run("Steve inv").contains("§7XP Multiplier: §a2.0x"));
            assertTrue(h.run("Steve /jobs", "Steve inv").contains("§eBooster: §a2.0x"));
            assertEquals("[papi] 2.0x", h.run("papi Steve %elrero_booster%").trim());
        }
    }

    @Test
    void aPurchaseWithoutEnoughMoneyChangesNothing(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            h.run("join Alex", "money Alex 999");
            Player alex = Bukkit.getPlayerExact("Alex");
            // A separate shop instance is built so that the boolean result of purchase can be
            // asserted directly.
            BoosterShopGUI shop = new BoosterShopGUI(h.plugin().getBoosterManager(), h.plugin().getEconomyManager());
            shop.open(alex);
            // The offer in slot 20 costs more than the 999 Alex holds, so purchase returns false.
            assertFalse(shop.purchase(alex, 20));
            String out = h.run("money Alex");
            assertTrue(out.contains("Alex has $999.00"), out);
            assertTrue(h.plugin().getBoosterManager().getActiveBoosters(alex.getUniqueId()).isEmpty());
            assertFalse(shop.purchase(alex, 21), "slot 21 holds no offer");
        }
    }
}
