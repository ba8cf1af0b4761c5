/*
 * Runs the plug-in against a MySQL-compatible test database, dropping the plug-in's tables before
 * each test so that each one starts from an empty schema. Each test writes config.yml into its
 * data folder before starting a Harness, which picks JSON or MySQL storage from it. The tests
 * cover data coming back after a restart, falling back to JSON when the database cannot be
 * reached, an admin change to an offline player, and the MySQL and JSON stores giving the same
 * answers to the same calls. The describe helper turns goals into comparable text for these
 * checks.
 */
package JP.elreRo.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.Harness;
import JP.elreRo.goals.DailyGoal;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs the plug-in on the MariaDB test database that .ci/run sets up (elrero_test on localhost,
 * user elrero, password elrero). Every test starts from a database without the plug-in's tables.
 */
class MySQLStorageTest {
    /**
     * The database port; the fallback test uses port 1 instead so that connecting fails.
     */
    private static final int PORT = 3306;

    @BeforeEach
    void dropTables() throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:" + PORT + "/elrero_test", "elrero",
                "elrero"); Statement s = c.createStatement()) {
            for (String table : List.of("jobs", "players", "favorite_jobs", "biomes", "perk_levels", "disabled_perks",
                    "daily_goals")) {
                s.executeUpdate("DROP TABLE IF EXISTS elrero_" + table);
            }
        }
    }

    /** Writes the data folder's config.yml with the given storage type and MySQL port. */
    private static void configure(Path dir, String type, int port) throws IOException {
        // The two-space indentation nests mysql under storage and its settings under mysql; the
        // file has to exist before the Harness starts.
        Files.writeString(dir.resolve("config.yml"), "storage:\n  type: " + type + "\n  mysql:\n"
                + "    host: localhost\n    port: " + port + "\n    database: elrero_test\n"
                + "    username: elrero\n    password: elrero\n");
    }

    private static String describe(List<DailyGoal> goals) {
        // Filters are copied into a TreeSet so their order is sorted and set iteration order
        // cannot change the text; a goal without filters prints null.
        return goals.stream().map(g -> g.getType() + "/" + g.getJobType() + "/" + g.getDescription() + "="
                + g.getProgress() + "/" + g.getTarget() + (g.isCompleted() ? " done" : "") + " $" + g.getRewardMoney()
                + " xp" + g.getRewardXP() + " " + (g.getTargetFilters() == null ? null
                        : new TreeSet<>(g.getTargetFilters())))
                .collect(Collectors.joining("; "));
    }

    @Test
    void jobFavouritePerkAndGoalsComeBackFromTheDatabaseAfterARestart(@TempDir Path dir) throws IOException {
        configure(dir, "MYSQL", PORT);
        String goals;
        int points;
        UUID id;
        try (Harness h = new Harness(dir)) {
            // Confirms the configuration really selected the MySQL store before anything is saved.
            assertInstanceOf(MySQLStorage.class, h.plugin().getDataStorage());
            h.run("join Steve", "Steve /jobs join miner");
            id = Bukkit.getPlayerExact("Steve").getUniqueId();
            PlayerJobManager jobs = h.plugin().getJobManager();
            jobs.addFavoriteJob(id, JobType.MINER);
            Job miner = jobs.getJob(id, JobType.MINER);
            // Given 12 points, the upgrade spends some; the remainder is stored to compare after
            // the restart.
            miner.setSkillPoints(12);
            assertTrue(jobs.upgradePerk(id, "miner_haste", miner));
            points = miner.getSkillPoints();
            // Adds 7 XP of goal progress, which shows up as 7/1000 on the XP goal.
            h.plugin().getDailyGoalsManager().updateProgress(id, DailyGoal.GoalType.GAIN_XP, JobType.MINER, 7);
            goals = describe(h.plugin().getDailyGoalsManager().getPlayerGoals(id));
        }
        assertTrue(goals.contains("Gain 1000 total XP across all jobs=7/1000"), goals);
        // Nothing went to a JSON file: the data can only come back from the database.
        assertFalse(Files.exists(dir.resolve("playerdata/" + id + ".json")));

        try (Harness h = new Harness(dir)) {
            h.run("join Steve");
            PlayerJobManager jobs = h.plugin().getJobManager();
            Job miner = jobs.getJob(id, JobType.MINER);
            assertEquals(JobType.MINER, jobs.getPrimaryJob(id).getType());
            assertEquals(Set.of(JobType.MINER), jobs.getFavoriteJobs(id));
            assertEquals(1, jobs.getPerkLevel(id, "miner_haste"));
            assertEquals(points, miner.getSkillPoints());
            assertEquals(goals, describe(h.plugin().getDailyGoalsManager().getPlayerGoals(id)));
        }
    }

    @Test
    void anUnreachableDatabaseFallsBackToJsonStorage(@TempDir Path dir) throws IOException {
        // Nothing answers on port 1, so startup must end with JSON storage.
        configure(dir, "MYSQL", 1);
        try (Harness h = new Harness(dir)) {
            assertInstanceOf(JSONStorage.class, h.plugin().getDataStorage());
            h.run("join Steve", "Steve /jobs join miner", "quit Steve");
            // After the quit the player is offline, so the id comes from getOfflinePlayer.
            UUID id = Bukkit.getOfflinePlayer("Steve").getUniqueId();
            assertTrue(Files.exists(dir.resolve("playerdata/" + id + ".json")));
        }
    }

    @Test
    void anAdminChangeToAnOfflinePlayerKeepsTheirFavourites(@TempDir Path dir) throws IOException {
        configure(dir, "MYSQL", PORT);
        try (Harness h = new Harness(dir)) {
            h.run("join Steve", "Steve /jobs join miner");
            // The favourite is saved to the database by the first run.
            h.plugin().getJobManager().addFavoriteJob(Bukkit.getPlayerExact("Steve").getUniqueId(), JobType.MINER);
        }
        try (Harness h = new Harness(dir)) {
            // Steve is offline: nothing of his is in memory until the admin command loads it.
            String out = h.run("/jobsadmin givejob Steve farmer", "join Steve");
            assertTrue(out.contains("Gave"), out);
            UUID id = Bukkit.getPlayerExact("Steve").getUniqueId();
            // The favourite from the first run must survive the admin change, next to the new
            // farmer job.
            assertEquals(Set.of(JobType.MINER), h.plugin().getJobManager().getFavoriteJobs(id));
            assertTrue(h.plugin().getJobManager().hasJob(id, JobType.FARMER));
        }
    }

    /** The MySQL store answers as the JSON store does, for each store in turn. */
    @ParameterizedTest
    @ValueSource(strings = {"JSON", "MYSQL"})
    void loadsGiveWhatJsonStorageGives(String type, @TempDir Path dir) throws IOException {
        // The same checks run once with each store, so both must behave alike.
        configure(dir, type, PORT);
        try (Harness h = new Harness(dir)) {
            DataStorage s = h.plugin().getDataStorage();
            // A random id that was never saved, for the empty results.
            UUID id = UUID.randomUUID();
            // Nothing stored: mutable empties and nulls.
            assertTrue(s.loadPlayerJobs(id).add(new Job(id, JobType.MINER, true)));
            assertTrue(s.loadFavoriteJobs(id).add(JobType.MINER));
            assertTrue(s.loadDiscoveredBiomes(id).isEmpty());
            assertNull(s.loadPerkLevels(id).put("miner_haste", 1));
            assertTrue(s.loadDisabledPerks(id).add("miner_haste"));
            assertTrue(s.loadDailyGoals(id).isEmpty());
            assertNull(s.loadPrimaryJob(id));
            assertNull(s.loadDailyGoalsResetDate(id));

            s.savePrimaryJob(id, JobType.FARMER);
            assertEquals(JobType.FARMER, s.loadPrimaryJob(id));
            // Saving a null primary job clears it rather than keeping the farmer job.
            s.savePrimaryJob(id, null);
            assertNull(s.loadPrimaryJob(id));

            // A finished goal with two filters and one with no job and no filters cover the null
            // and non-null fields in the round trip.
            DailyGoal ores = new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.MINER, 10, "Mine 10 ores", 120,
                    60, Set.of("IRON_ORE", "COAL_ORE"));
            ores.setProgress(10);
            ores.setCompleted(true);
            DailyGoal xp = new DailyGoal(DailyGoal.GoalType.GAIN_XP, null, 1000, "§eGain XP", 300, 150);
            xp.setProgress(3);
            List<DailyGoal> goals = List.of(ores, xp);
            s.saveDailyGoals(id, goals, LocalDate.of(2024, 3, 5));
            assertEquals(describe(goals), describe(s.loadDailyGoals(id)));
            assertEquals(LocalDate.of(2024, 3, 5), s.loadDailyGoalsResetDate(id));
            // A null list keeps the goals; a null date clears the date.
            s.saveDailyGoals(id, null, null);
            // The goals are still there after a save with a null list, and the date now loads as
            // null.
            assertEquals(describe(goals), describe(s.loadDailyGoals(id)));
            assertNull(s.loadDailyGoalsResetDate(id));
        }
    }
}
