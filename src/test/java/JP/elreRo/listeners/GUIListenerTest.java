/*
 * Drives the jobs menus end to end through the harness. The harness replays scripted actions, such
 * as join, commands, clicks with a slot and button, put, give, close and money, and prints the
 * messages and each screen that opens. Each test starts a fresh server in a temporary data folder
 * and walks a path of clicks. It then checks the printed output and the managers' state: jobs,
 * favourites, perks, prestige statistics, achievements, balances and marketplace listings. The
 * helpers read the last opened title from output and total a player's items by material.
 */
package JP.elreRo.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.Harness;
import JP.elreRo.achievements.Achievement;
import JP.elreRo.gui.MarketplaceCreationGUI;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GUIListenerTest {

    /** The title of the last screen opened in these lines, or null when none opened. */
    private static String screen(String out) {
        // The last marker is taken so that a chain of clicks yields the final screen; 9 is the
        // length of "(screen) ", and the title runs to the end of that line.
        int at = out.lastIndexOf("(screen) ");
        return at < 0 ? null : out.substring(at + 9, out.indexOf('\n', at));
    }

    private static UUID id(String name) {
        return Bukkit.getPlayerExact(name).getUniqueId();
    }

    private static int count(String name, Material material) {
        // Amounts are summed over every slot, with empty slots skipped, so split stacks count as
        // one total.
        int n = 0;
        for (ItemStack item : Bukkit.getPlayerExact(name).getInventory().getContents()) {
            if (item != null && item.getType() == material) n += item.getAmount();
        }
        return n;
    }

    @Test
    void everyMenuButtonOpensItsScreen(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            h.run("join Steve");
            // Perks with no job go to the active jobs
            assertEquals("§6§l✦ §a§lActive Jobs §6§l✦", screen(h.run("Steve /jobs", "Steve click 22")));
            h.run("Steve /jobs join miner");
            // Each pair holds a main-menu slot and text that the title of the screen it opens must
            // contain.
            String[][] main = {{"20", "Job Selection"}, {"21", "Active Jobs"}, {"22", "Perks: Miner"},
                {"23", "Job Synergies"}, {"24", "Select Leaderboard"}, {"29", "Job Marketplace"},
                {"30", "Booster Shop"}, {"31", "Job Statistics"}, {"32", "Daily Goals"},
                {"33", "Achievements"}, {"48", "Favorite Jobs"}};
            for (String[] b : main) {
                String title = screen(h.run("Steve /jobs", "Steve click " + b[0]));
                assertTrue(title.contains(b[1]), b[0] + " opened " + title);
            }

            // Active jobs' buttons, each followed by the back button of the screen it opens
            String[][] stats = {{"29", "Perks: Miner", "45"}, {"47", "Job Statistics", "45"},
                {"48", "Daily Goals", "45"}, {"49", "Job Synergies", "45"}, {"53", "Select Leaderboard", "49"},
                {"51", "Job Marketplace", null}, {"45", "Jobs Menu", null}};
            // The third entry is the back button's slot on the opened screen; the leaderboard
            // selector has it at 49, and null skips the back check.
            for (String[] b : stats) {
                String title = screen(h.run("Steve /jobs stats", "Steve click " + b[0]));
                assertTrue(title.contains(b[1]), b[0] + " opened " + title);
                if (b[2] != null) {
                    assertTrue(screen(h.run("Steve click " + b[2])).contains("Active Jobs"), b[1] + " back");
                }
            }
            // Slot 10 of the selector opens the miner leaderboard, and slot 45 there returns to
            // the selector.
            assertEquals("§6§l✦ §e§lMiner Leaderboard §6§l✦", screen(h.run("Steve /jobs stats", "Steve click 53",
                "Steve click 10")));
            assertTrue(screen(h.run("Steve click 45")).contains("Select Leaderboard"));
            assertTrue(screen(h.run("Steve /jobs browse", "Steve click 50")).contains("Active Jobs"));
            assertTrue(screen(h.run("Steve /jobs browse", "Steve click 45")).contains("Jobs Menu"));
            // Slot 50 on the first achievements page moves to (2/2), and slot 48 on that page
            // moves back to (1/2).
            assertTrue(screen(h.run("Steve /jobs achievements", "Steve click 50")).contains("(2/2)"));
            assertTrue(screen(h.run("Steve click 48")).contains("(1/2)"));
            assertTrue(screen(h.run("Steve /jobs shop", "Steve click 45")).contains("Jobs Menu"));
            // With 5000 in hand, slot 20 of the shop buys a booster, and the purchase is recorded
            // as BUY_BOOSTER.
            h.run("money Steve 5000", "Steve /jobs shop", "Steve click 20");
            assertTrue(h.plugin().getAchievementManager().hasAchievement(id("Steve"), Achievement.BUY_BOOSTER));
        }
    }

    @Test
    void menuItemsCannotBeTakenNorItemsPlaced(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            h.run("join Steve", "Steve give DIAMOND 2", "Steve /jobs");
            // Clicks on menu items, shift-clicks, a right-click, a diamond put into slot 10 and a
            // shift-click from raw slot 81, which lies in the player's rows below the menu, must
            // all be cancelled.
            h.run("Steve click 4", "Steve click 0 shift_left", "Steve click 4 right", "Steve put 10 DIAMOND",
                "Steve click 81 shift_left");
            String inv = h.run("Steve inv");
            assertTrue(inv.contains("Jobs Menu") && inv.contains("  4: PLAYER_HEAD") && inv.contains("  0: ORANGE"), inv);
            // No diamond may show in the menu or stay on the cursor, and the player still holds
            // both.
            assertFalse(inv.contains(": DIAMOND x") || inv.contains("cursor"), inv);
            assertEquals(2, count("Steve", Material.DIAMOND));
        }
    }

    @Test
    void selectionJoinsAndTogglesFavouritesAndPreviewJoins(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            h.run("join Steve");
            UUID id = id("Steve");
            PlayerJobManager jobs = h.plugin().getJobManager();
            // Slot 10 of the selection screen joins miner, and as the first job it becomes primary
            // at 100% XP.
            String out = h.run("Steve /jobs browse", "Steve click 10");
            assertTrue(out.contains("Job Joined! §7You are now a Miner") && out.contains("primary job (100% XP)"), out);
            assertTrue(jobs.getJob(id, JobType.MINER).isPrimary());
            assertTrue(h.plugin().getAchievementManager().hasAchievement(id, Achievement.FIRST_JOB));
            // Clicking a job already held opens its preview; slot 48 there refuses to join again,
            // and slot 49 goes back.
            assertEquals("§6§l✦ Miner Preview ✦", screen(h.run("Steve click 10")));
            assertTrue(h.run("Steve click 48").contains("You already have this job!"));
            assertTrue(screen(h.run("Steve click 49")).contains("Job Selection"));

            // A right-click toggles a favourite: slot 11, the farmer, is set and then cleared.
            h.run("Steve click 11 right");
            assertEquals(Set.of(JobType.FARMER), jobs.getFavoriteJobs(id));
            h.run("Steve click 11 right");
            assertTrue(jobs.getFavoriteJobs(id).isEmpty());

            // Slot 12 right-click favourites the lumberjack, and the screen opened by 48 lists it
            // at slot 10, where a click opens its preview.
            h.run("Steve click 12 right", "Steve click 48");
            assertEquals("§6§l✦ Lumberjack Preview ✦", screen(h.run("Steve click 10")));
            // Joining from slot 48 of the preview adds lumberjack as a second job at 70% XP.
            out = h.run("Steve click 48");
            assertTrue(out.contains("You are now a Lumberjack") && out.contains("secondary job (70% XP)"), out);
            // A right-click on the listed favourite removes it again.
            h.run("Steve click 48", "Steve click 10 right");
            assertTrue(jobs.getFavoriteJobs(id).isEmpty());
            assertTrue(screen(h.run("Steve click 45")).contains("Job Selection"));

            // Slot 13 joins fisherman as the third job, and slot 14 is then refused at the limit
            // of three; reaching three also grants THREE_JOBS.
            out = h.run("Steve click 13", "Steve click 14");
            assertTrue(out.contains("You are now a Fisherman") && out.contains("maximum number of jobs!"), out);
            assertEquals(3, jobs.getPlayerJobs(id).size());
            assertTrue(h.plugin().getAchievementManager().hasAchievement(id, Achievement.THREE_JOBS));
        }
    }

    @Test
    void activeJobsSetPrimaryQuitAndPrestige(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            h.run("join Steve", "Steve /jobs join miner", "Steve /jobs join farmer", "Steve /jobs stats");
            UUID id = id("Steve");
            PlayerJobManager jobs = h.plugin().getJobManager();
            // Miner sits in slot 20 and farmer in slot 22, so a click on 22 makes farmer primary.
            assertTrue(h.run("Steve click 22").contains("Farmer §7is now your primary job"));
            assertEquals(JobType.FARMER, jobs.getPrimaryJob(id).getType());
            // A right-click quits a job; with miner gone, farmer moves into slot 20.
            assertTrue(h.run("Steve click 20 right").contains("You are no longer a Miner"));
            assertFalse(jobs.hasJob(id, JobType.MINER));

            Job farmer = jobs.getJob(id, JobType.FARMER);
            // Shift-left asks to prestige, but below level 100 it only sends a message.
            assertTrue(h.run("Steve click 20 shift_left").contains("Reach level 100 first"));
            farmer.setLevel(100);
            // At level 100 the prestige goes through: prestige 1, the level is reset below 100,
            // and the statistic and the achievement are both recorded.
            h.run("Steve click 20 shift_left");
            assertEquals(1, farmer.getPrestige());
            assertTrue(farmer.getLevel() < 100);
            assertEquals(1, h.plugin().getStatisticsManager().getStatistics(id, JobType.FARMER).getTimesPrestiged());
            assertTrue(h.plugin().getAchievementManager().hasAchievement(id, Achievement.FIRST_PRESTIGE));
        }
    }

    @Test
    void perksUpgradeOnlyAtTheirLevelAndToggle(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            h.run("join Steve", "Steve /jobs join miner");
            UUID id = id("Steve");
            PlayerJobManager jobs = h.plugin().getJobManager();
            Job miner = jobs.getJob(id, JobType.MINER);
            // Two skill points are set so that a refused upgrade can be seen not to spend one.
            miner.setSkillPoints(2);
            h.run("Steve /jobs", "Steve click 22");
            // Mining Haste in slot 10 needs miner level 10, so the click is refused and neither
            // the perk level nor the points change.
            assertTrue(h.run("Steve click 10").contains("Mining Haste §7needs Miner level §f10"));
            assertEquals(0, jobs.getPerkLevel(id, "miner_haste"));
            assertEquals(2, miner.getSkillPoints());

            miner.setLevel(10);
            // At level 10 the upgrade spends one point and reopens the perks screen, whose item
            // now shows 1 of 5 levels.
            String out = h.run("Steve click 10");
            assertTrue(out.contains("upgraded to level §f1") && screen(out).equals("Perks: Miner"), out);
            assertEquals(1, jobs.getPerkLevel(id, "miner_haste"));
            assertEquals(1, miner.getSkillPoints());
            assertTrue(h.run("Steve inv").contains("  10: GOLDEN_PICKAXE x1 \"Mining Haste [1/5]\""));

            // A right-click on the perk disables it; slot 48 enables it with a left-click and
            // disables it with a right-click.
            h.run("Steve click 10 right");
            assertFalse(jobs.isPerkEnabled(id, "miner_haste"));
            h.run("Steve click 48");
            assertTrue(jobs.isPerkEnabled(id, "miner_haste"));
            h.run("Steve click 48 right");
            assertFalse(jobs.isPerkEnabled(id, "miner_haste"));
            // A perk still at level 0, Night Vision in slot 11, can't be toggled.
            assertTrue(h.run("Steve click 11 right").contains("Upgrade §fNight Vision §7before toggling it"));
        }
    }

    @Test
    void listingCreatedFromTheMenuIsCompletedByASecondPlayer(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            h.run("join Steve", "join Alex", "money Steve 500", "Steve give DIAMOND 3", "Steve give IRON_INGOT 2",
                "Steve give GOLD_INGOT 1", "Steve /jobs market", "Steve click 50");
            UUID steve = id("Steve");
            // Both a diamond put into slot 10 and iron shift-clicked from raw slot 82 become
            // required items, and the iron shows at slot 11.
            h.run("Steve put 10 DIAMOND", "Steve click 82 shift_left");
            assertTrue(h.run("Steve inv").contains("  11: IRON_INGOT x2"));
            // Job type, then the items are in the draft and back in the inventory
            assertTrue(screen(h.run("Steve click 48", "Steve click 10")).contains("Create Listing"));
            assertEquals(3, count("Steve", Material.DIAMOND));
            assertEquals(2, count("Steve", Material.IRON_INGOT));
            // Display copies are not taken; a click on one sets its amount
            assertTrue(h.run("Steve click 47").contains("Click a required item to set its amount"));
            assertEquals("§6§lSet Item Amount", screen(h.run("Steve click 10")));
            // Clicks on 15, 11 and then 14 twice change the amount, and 22 saves it; the diamond
            // requirement ends at 3 while Steve still holds his 3 real diamonds.
            h.run("Steve click 15", "Steve click 11", "Steve click 14", "Steve click 14", "Steve click 22");
            List<ItemStack> items = MarketplaceCreationGUI.getBuilder(steve).requiredItems;
            assertEquals(3, items.get(0).getAmount());
            assertEquals(Material.IRON_INGOT, items.get(1).getType());
            assertTrue(h.run("Steve inv").contains("  10: DIAMOND x3"));
            assertEquals(3, count("Steve", Material.DIAMOND));

            // Payment: +100 +10 +10, reset by middle, then +100 +10
            h.run("Steve click 49 right", "Steve click 49", "Steve click 49", "Steve click 49 middle",
                "Steve click 49 right", "Steve click 49");
            assertEquals(110.0, MarketplaceCreationGUI.getBuilder(steve).payment);
            // A real item placed and the screen closed: it comes back, the draft stays
            h.run("Steve put 12 GOLD_INGOT", "Steve close");
            assertEquals(1, count("Steve", Material.GOLD_INGOT));
            // Reopening the creation screen resumes the draft, and 50 submits it: the view returns
            // to the marketplace and the draft is removed.
            String out = h.run("Steve /jobs market create", "Steve click 50");
            assertTrue(out.contains("Listing created! Payment of §f$110.00"), out);
            assertEquals("§b§lJob Marketplace", screen(out));
            assertNull(MarketplaceCreationGUI.getBuilder(steve));
            // 500 - 110 held in escrow + 75 of the Entrepreneur achievement
            assertTrue(h.run("money Steve").contains("$465.00"));
            assertTrue(h.plugin().getAchievementManager().hasAchievement(steve, Achievement.MARKETPLACE_SELL));

            UUID alex = id("Alex");
            // Alex accepts the listing in slot 10, which opens his active jobs and grants
            // MARKETPLACE_BUY.
            out = h.run("Alex /jobs market", "Alex click 10");
            assertTrue(out.contains("Job accepted!") && screen(out).equals("§e§lMy Active Jobs"), out);
            assertTrue(h.plugin().getAchievementManager().hasAchievement(alex, Achievement.MARKETPLACE_BUY));
            // Completing the job from slot 10 fails while Alex lacks the required items.
            assertTrue(h.run("Alex click 10").contains("Missing required items!"));
            h.run("Alex give DIAMOND 3", "Alex give IRON_INGOT 1");
            assertTrue(h.run("money Alex").contains("$75.00"));
            // Completion pays the 110 held in escrow, so 75 + 110 = 185. It moves 3 diamonds and 1
            // iron to Steve, who then holds 6 and 3.
            out = h.run("Alex click 10");
            assertTrue(out.contains("Job completed! Received §f$110.00"), out);
            assertTrue(h.run("money Alex").contains("$185.00"));
            assertEquals(0, count("Alex", Material.DIAMOND) + count("Alex", Material.IRON_INGOT));
            assertEquals(6, count("Steve", Material.DIAMOND));
            assertEquals(3, count("Steve", Material.IRON_INGOT));
        }
    }

    @Test
    void draftAmountsKeepTheirPlaceAcrossAGap(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            h.run("join Steve", "Steve give DIAMOND", "Steve /jobs market create", "Steve put 10 DIAMOND", "Steve click 47");
            UUID steve = id("Steve");
            // An amount stored past the end of the list leaves an empty slot before it
            MarketplaceCreationGUI.updateItemAmount(steve, 2, new ItemStack(Material.IRON_INGOT), 7);
            // Reopening rebuilds the list from the draft: the iron stored at index 2 keeps its
            // amount of 7 and sits at index 1 behind the diamond.
            h.run("Steve /jobs market create", "Steve click 47");
            List<ItemStack> items = MarketplaceCreationGUI.getBuilder(steve).requiredItems;
            assertEquals(Material.IRON_INGOT, items.get(1).getType());
            assertEquals(7, items.get(1).getAmount());
        }
    }

    @Test
    void ownListingNotYetAcceptedIsCancelledWithARefund(@TempDir Path dir) {
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            // The right-click sets the payment to 100, more than the 50 Steve holds, so the
            // creation is refused.
            h.run("join Steve", "money Steve 50", "Steve give STONE 1", "Steve /jobs market create",
                "Steve put 10 STONE", "Steve click 48", "Steve click 20", "Steve click 49 right");
            assertTrue(h.run("Steve click 50").contains("Insufficient funds! Need §f$100.00"));
            // The middle click resets the payment to 0 and one left-click adds 10, which Steve can
            // afford.
            h.run("Steve click 49 middle", "Steve click 49", "Steve click 50");
            // 50 - 10 held in escrow + 75 of the Entrepreneur achievement
            assertTrue(h.run("money Steve").contains("$115.00"));
            // In My Listings, a click on a listing not yet accepted cancels it: 10 comes back (115
            // + 10 = 125), the listing is gone and the stone returns.
            String out = h.run("Steve /jobs market mylistings", "Steve click 10");
            assertTrue(out.contains("Listing cancelled. Refunded §f$10.00"), out);
            assertTrue(h.run("money Steve").contains("$125.00"));
            assertTrue(h.plugin().getMarketplaceManager().getPlayerListings(id("Steve")).isEmpty());
            assertEquals(1, count("Steve", Material.STONE));
        }
    }
}
