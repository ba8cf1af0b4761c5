/*
 * Drives the achievements screen through the test harness, which runs scripted player commands and
 * prints an open inventory one slot per line. The tests then check each slot's item, the lock
 * state, the counter, the page title and the navigation panes. Pages are zero-based in code but
 * one-based in the title, so index 1 shows as (2/2).
 */
package JP.elreRo.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.Harness;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AchievementsGUITest {

    /**
     * Matches the printed line by its two-space indent and the "N: " prefix, and returns an empty
     * string when that slot printed nothing.
     */
    static String slot(String inv, int slot) {
        return inv.lines().filter(l -> l.startsWith("  " + slot + ": ")).findFirst().orElse("");
    }

    @Test
    void pageOneShowsAnEarnedAchievementAsUnlockedAndTheRestLocked(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            h.run("join Steve", "Steve /jobs join miner");
            String inv = h.run("Steve /jobs achievements", "Steve inv");
            assertTrue(inv.contains("(inv) §6§lAchievements §8(1/2)"), inv);
            // FIRST_JOB, earned by the join, in the first slot; THREE_JOBS next to it still locked.
            assertTrue(slot(inv, 10).startsWith("  10: LEATHER_BOOTS x1 \"§6§l✦ First Steps\""), inv);
            assertTrue(slot(inv, 10).contains("§a§lUNLOCKED") && slot(inv, 10).contains("§f+100 XP §7| §f$50"), inv);
            assertTrue(slot(inv, 11).startsWith("  11: GRAY_DYE x1 \"§7Jack of All Trades\" |  | §c§lLOCKED"), inv);
            // The counter in slot 49 shows 1 earned out of 34 in all.
            assertTrue(slot(inv, 49).contains("§eUnlocked: §f1/34"), inv);
            // On the first page slot 48 stays a filler pane and only slot 50 offers the next page.
            assertTrue(slot(inv, 48).contains("PANE") && slot(inv, 50).contains("Next Page"), inv);
        }
    }

    @Test
    void pagesClampAndTheTitleTellsThePage(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            h.run("join Steve");
            // Page 7 lies past the last page, so open clamps it to index 1, the second and final
            // page.
            new AchievementsGUI(h.plugin().getAchievementManager()).open(Bukkit.getPlayerExact("Steve"), 7);
            String inv = h.run("Steve inv");
            assertTrue(inv.contains("(inv) §6§lAchievements §8(2/2)"), inv);
            // 34 achievements: page two holds the last six, ending with MARKETPLACE_BUY.
            assertTrue(slot(inv, 15).contains("Shopper") && slot(inv, 16).isEmpty(), inv);
            // On the last page the arrows swap sides: slot 48 goes back and slot 50 becomes a
            // pane.
            assertTrue(slot(inv, 48).contains("Previous Page") && slot(inv, 50).contains("PANE"), inv);
            // The title (2/2) gives back the zero-based index 1, and a title from another screen
            // gives -1.
            assertEquals(1, AchievementsGUI.getPageFromTitle("§6§lAchievements §8(2/2)"));
            assertEquals(-1, AchievementsGUI.getPageFromTitle("§e§lBooster Shop"));
        }
    }
}
