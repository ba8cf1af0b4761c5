/*
 * Checks that the plug-in's repeating tasks each fire on their own period, driven by the console
 * host's "tick N" command, which advances the clock and returns everything printed meanwhile. The
 * first test copies the bundled config with a shorter auto-save interval, sets up two players and
 * a listing, then ticks forward in steps and checks perks, the combo, leaderboards, the saved file
 * and listing clean-up at each step. The second test runs long enough that a random job event is
 * all but certain to start.
 */
package JP.elreRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.job.JobType;
import JP.elreRo.marketplace.JobListing;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScheduledTasksTest {

    @Test
    void perksCombosLeaderboardsAutoSaveAndListingCleanUpRunOnTheClock(@TempDir Path dir) throws IOException {
        Path folder = dir.resolve("ElreRo");
        Files.createDirectories(folder);
        try (InputStream in = ElreRo.class.getResourceAsStream("/config.yml")) {
            String config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // String.replace does nothing if the default line is worded differently; the auto-save
            // assertions further down would then fail because no file appears by tick 1200.
            Files.writeString(folder.resolve("config.yml"), config.replace("auto-save-interval: 5", "auto-save-interval: 1"));
        }
        try (Harness h = new Harness(folder)) {
            // Steve gets miner 34 plus explorer 1 for the combo, and Alex gets farmer so that the
            // auto-save has a second player's data to write.
            h.run("join Steve", "join Alex", "Steve /jobs join miner", "/jobsadmin setlevel Steve miner 34",
                "Steve /jobs join explorer", "Alex /jobs join farmer", "money Steve 100");
            Player steve = Bukkit.getPlayerExact("Steve");
            UUID id = steve.getUniqueId();
            // Loading the perk level directly gives Steve the miner haste perk without buying it.
            h.plugin().getJobManager().loadPerkLevels(id, Map.of("miner_haste", 1));
            // Already expired: only the clean-up task takes it away (nobody opens the marketplace)
            JobListing listing = h.plugin().getMarketplaceManager().createListing(id, "Steve", JobType.MINER,
                JobListing.JobTask.MINE_ORES, 40, List.of(new ItemStack(Material.COAL)), List.of(), -1);
            // A null here would mean the manager refused the listing; the clean-up check later
            // depends on it existing.
            assertNotNull(listing);

            // Every 100 ticks: the miner's haste perk and the Treasure Hunter combo (miner 34 + explorer 1)
            h.run("tick 99");
            // After 99 ticks nothing has been applied, so the perk task first runs on the 100th
            // tick, not at start.
            assertNull(steve.getPotionEffect(PotionEffectType.HASTE));
            h.run("tick 1");
            assertNotNull(steve.getPotionEffect(PotionEffectType.HASTE));
            // LUCK at amplifier 1 comes from the Treasure Hunter combo, which is applied on the
            // same 100-tick run as haste.
            assertEquals(1, steve.getPotionEffect(PotionEffectType.LUCK).getAmplifier());
            // The leaderboard is still empty at tick 100, so it is filled on a different schedule;
            // by tick 200 Steve, the only miner, is first.
            assertTrue(h.plugin().getLeaderboardManager().getTopPlayers(JobType.MINER, 10).isEmpty());
            h.run("tick 100");
            assertEquals(id, h.plugin().getLeaderboardManager().getTopPlayers(JobType.MINER, 10).get(0).getPlayerId());

            // The auto-save every minute (1200 ticks) writes what only memory held
            Path alex = folder.resolve("playerdata/" + Bukkit.getPlayerExact("Alex").getUniqueId() + ".json");
            // Ticks 200 to 1199: Alex's farmer job exists only in memory, so no file exists yet.
            h.run("tick 999");
            assertFalse(Files.exists(alex));
            h.run("tick 1");
            // The 1200th tick runs the one-minute auto-save, which writes Alex's file with his
            // FARMER job.
            assertTrue(Files.readString(alex).contains("FARMER"));

            // The total reaches 13199 ticks, which takes in the clean-up run; the output gathers
            // every line printed over all these ticks.
            String out = h.run("tick 11999");
            assertTrue(out.contains("[Steve] §c§l✖ §7Your marketplace listing has expired")
                && out.contains("Refunded §f$40.00"), out);
            assertNull(h.plugin().getMarketplaceManager().getListing(listing.getListingId()));
            // Steve's balance ends at the 100 he started with, so the 40 taken for the listing has
            // been paid back in full.
            assertEquals(100, h.host.economy().getBalance(steve), 1e-9);
        }
    }

    @Test
    void randomJobEventsStartOnTheClock(@TempDir Path dir) {
        // No folder is created first, so this run uses the plug-in's own defaults; about 1 run in
        // 30000 can still fail by chance.
        try (Harness h = new Harness(dir.resolve("ElreRo"))) {
            // A 5% chance every 6000 ticks: 200 draws all missing is about 1 in 30000
            String out = h.run("tick 1200000");
            assertTrue(out.contains("[broadcast] §6§l[ElreRo Event] §a"), out);
            assertFalse(h.plugin().getEventManager().getActiveEvents().isEmpty());
        }
    }
}
