/*
 * Runs the plug-in on one data folder, closes the Harness, then starts a second Harness on the
 * same folder and checks what survived the restart. The first test builds up jobs, levels,
 * favourites, biomes, perks, goals, statistics, a booster, achievements and marketplace listings,
 * checks that the expected files exist, and compares each piece after a rejoin. The second test
 * damages chosen files between the two runs and checks that each fault costs only the data in that
 * file. The variables declared before the first try block carry player ids and snapshots into the
 * second run.
 */
package JP.elreRo.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.ElreRo;
import JP.elreRo.Harness;
import JP.elreRo.achievements.Achievement;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;
import JP.elreRo.marketplace.JobListing;
import JP.elreRo.marketplace.MarketplaceManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonRestartTest {

    /**
     * Joins each goal as description=progress in list order, so comparing two of these strings
     * also checks that the goals come back in the same order.
     */
    private static String goals(ElreRo plugin, UUID id) {
        return plugin.getDailyGoalsManager().getPlayerGoals(id).stream()
            .map(g -> g.getDescription() + "=" + g.getProgress()).collect(Collectors.joining(", "));
    }

    @Test
    void everyKindOfPlayerDataIsFoundAgainAfterARestart(@TempDir Path dir) {
        // Both Harness runs use this one folder, which is what makes the second run a restart.
        Path folder = dir.resolve("ElreRo");
        UUID steve;
        String goals;
        UUID kept;
        try (Harness h = new Harness(folder)) {
            // Later checks expect this script to set the explorer level to 7, mark the farmer job
            // favourite by right-clicking slot 11 in the browse menu, discover the desert, break
            // one coal ore, and buy a booster worth 1.5 with slot 20 of the shop after the 5000
            // money.
            h.run("join Steve", "join Alex", "Steve /jobs join miner", "Steve /jobs join explorer",
                "/jobsadmin setlevel Steve explorer 7", "Steve /jobs browse", "Steve click 11 right", "Steve close",
                "Steve move 200 200 DESERT", "Steve break COAL_ORE", "money Steve 5000", "Steve /jobs shop",
                "Steve click 20", "Steve close");
            ElreRo plugin = h.plugin();
            steve = Bukkit.getPlayerExact("Steve").getUniqueId();
            // Two perks are set directly, and one of them is then disabled, so the restart must
            // keep both the level and the enabled state.
            plugin.getJobManager().loadPerkLevels(steve, Map.of("miner_haste", 2, "explore_jump", 1));
            plugin.getJobManager().setPerkEnabled(steve, "miner_haste", false);
            // Snapshot taken before the restart, compared as text after it.
            goals = goals(plugin, steve);
            MarketplaceManager market = plugin.getMarketplaceManager();
            // This listing stays open and must come back with its 16 wheat.
            kept = market.createListing(steve, "Steve", JobType.FARMER, JobListing.JobTask.FARM_CROPS, 300,
                List.of(new ItemStack(Material.WHEAT, 16)), List.of(), 3_600_000).getListingId();
            UUID done = market.createListing(steve, "Steve", JobType.MINER, JobListing.JobTask.MINE_ORES, 100,
                List.of(new ItemStack(Material.DIAMOND)), List.of(), 3_600_000).getListingId();
            // Completed while Steve is away, the diamond waits for him as a pending claim
            h.run("quit Steve", "Alex give DIAMOND");
            Player alex = Bukkit.getPlayerExact("Alex");
            // && only tries completion once accept has succeeded; both must return true.
            assertTrue(market.acceptListing(done, alex.getUniqueId()) && market.completeListing(done, alex));
        }
        // Closing the first Harness must have written the player's JSON files and each shared YAML
        // file.
        for (String file : new String[] {"playerdata/" + steve + ".json", "statistics/" + steve + "_stats.json",
            "boosters.yml", "achievements.yml", "marketplace.yml", "pendingclaims.yml"}) {
            assertTrue(Files.isRegularFile(folder.resolve(file)), file);
        }

        try (Harness h = new Harness(folder)) {
            ElreRo plugin = h.plugin();
            // Checked before the player joins, so the pending claim must be loaded at startup
            // rather than on join.
            assertTrue(plugin.getMarketplaceManager().getPendingClaimsManager().hasPendingClaims(steve));
            h.run("join Steve");
            PlayerJobManager jobs = plugin.getJobManager();
            // The miner job was joined first and is expected back as the primary job.
            assertEquals(JobType.MINER, jobs.getPrimaryJob(steve).getType());
            assertEquals(7, jobs.getJob(steve, JobType.EXPLORER).getLevel());
            assertEquals(Set.of(JobType.FARMER), jobs.getFavoriteJobs(steve));
            assertEquals(Set.of(Biome.DESERT), plugin.getJobActionListener().getDiscoveredBiomes().get(steve));
            assertEquals(2, jobs.getPerkLevel(steve, "miner_haste"));
            assertFalse(jobs.isPerkEnabled(steve, "miner_haste"));
            assertTrue(jobs.isPerkEnabled(steve, "explore_jump"));
            assertEquals(goals, goals(plugin, steve));
            assertEquals(1, plugin.getStatisticsManager().getStatistics(steve, JobType.MINER).getBlocksBroken());
            assertEquals(1.5, plugin.getBoosterManager().getMultiplier(steve), 1e-9);
            assertTrue(plugin.getAchievementManager().getUnlockedAchievements(steve)
                .containsAll(Set.of(Achievement.FIRST_JOB, Achievement.BUY_BOOSTER)));
            List<JobListing> listings = plugin.getMarketplaceManager().getPlayerListings(steve);
            // Only the open listing remains; the completed one is not listed again.
            assertEquals(1, listings.size());
            assertEquals(kept, listings.get(0).getListingId());
            assertEquals(16, listings.get(0).getRequiredItems().get(0).getAmount());

            // The claim is handed over once ticks have run after the join, and its message appears
            // in the player's output.
            String out = h.run("tick 40");
            assertTrue(out.contains("[Steve] §a§l✔ §7Claimed §f1 §7item stack(s)"), out);
            assertTrue(Bukkit.getPlayerExact("Steve").getInventory().containsAtLeast(new ItemStack(Material.DIAMOND), 1));
        }
    }

    @Test
    void aDamagedOrHandEditedFileLosesOnlyItsOwnPart(@TempDir Path dir) throws IOException {
        Path folder = dir.resolve("ElreRo");
        UUID steve;
        UUID alex;
        try (Harness h = new Harness(folder)) {
            // Breaking stone as a miner and carrots as a farmer gives both jobs statistics that
            // the damaged file can then name.
            h.run("join Steve", "join Alex", "Steve /jobs join miner", "Steve /jobs join farmer",
                "Steve break STONE", "Steve break CARROTS");
            steve = Bukkit.getPlayerExact("Steve").getUniqueId();
            alex = Bukkit.getPlayerExact("Alex").getUniqueId();
            // The player quits before shutdown, so in the second run the data must be read back
            // without the player being online.
            h.run("quit Steve");
        }
        // Rewards: a value that is not a number, and a file cut short
        Files.writeString(folder.resolve("rewards/miner.json"), "{\"STONE\": \"lots\"}");
        Files.writeString(folder.resolve("rewards/hunter.json"), "{\"ZOMBIE\": 5.0,");
        // Statistics naming a job that no longer exists, a reset date that cannot be read, malformed JSON
        Path stats = folder.resolve("statistics/" + steve + "_stats.json");
        // Every quoted "MINER" in the statistics file becomes "DIGGER", a job name that does not
        // exist.
        Files.writeString(stats, Files.readString(stats).replace("\"MINER\"", "\"DIGGER\""));
        Path steveFile = folder.resolve("playerdata/" + steve + ".json");
        // The capture group keeps the key and only the date value is replaced with unreadable
        // text.
        Files.writeString(steveFile, Files.readString(steveFile).replaceAll("(\"dailyGoalsResetDate\": )\"[^\"]*\"", "$1\"yesterday\""));
        Files.writeString(folder.resolve("playerdata/" + alex + ".json"), "{ \"jobs\": [");

        try (Harness h = new Harness(folder)) {
            ElreRo plugin = h.plugin();
            // The unreadable stone value and the truncated hunter file both read as 0 XP, while
            // the intact farmer file still gives 2 for a carrot.
            assertEquals(0, JobType.MINER.getXpForAction("STONE"));
            assertEquals(0, JobType.HUNTER.getXpForAction("ZOMBIE"));
            assertEquals(2, JobType.FARMER.getXpForAction("CARROT"));
            // Player data loads, and so does what the start loads after it
            assertTrue(plugin.getJobManager().hasJob(steve, JobType.MINER));
            assertTrue(plugin.getAchievementManager().hasAchievement(steve, Achievement.FIRST_JOB));
            h.run("join Steve");
            // The farmer statistics in the same file still load despite the unknown job name.
            assertEquals(1, plugin.getStatisticsManager().getStatistics(steve, JobType.FARMER).getCropsHarvested());
        }
    }
}
