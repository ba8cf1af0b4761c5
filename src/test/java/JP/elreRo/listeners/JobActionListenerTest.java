/*
 * Drives the plug-in through a Harness that plays scripted text lines (joins, commands, block
 * breaks, moves, attacks, ticks) and then reads the managers back to check XP, money, daily goals,
 * statistics, achievements, perk effects, drops and damage. Each test opens its own Harness on a
 * JUnit temporary folder and closes it through try-with-resources. Expected numbers are derived
 * rather than fixed: a job's configured XP for an action, times the seasonal XP multiplier, with
 * money at half that XP times the seasonal money multiplier. The small static helpers look players
 * up by exact name, so they only work for players who have joined and not quit.
 */
package JP.elreRo.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.elreRo.ElreRo;
import JP.elreRo.Harness;
import JP.elreRo.goals.DailyGoal;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.statistics.JobStatistics;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.DoubleSupplier;
import java.util.function.ToLongFunction;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class JobActionListenerTest {

    /**
     * Bukkit.getPlayerExact finds online players only, so every helper built on this needs the
     * player to have joined first.
     */
    private static UUID id(String name) {
        return Bukkit.getPlayerExact(name).getUniqueId();
    }

    /**
     * Reads the balance from the harness host's economy, so money checks subtract a balance taken
     * before the action rather than assuming a starting amount.
     */
    private static double money(Harness h, String name) {
        return h.host.economy().getBalance(Bukkit.getPlayerExact(name));
    }

    /**
     * Reads the base XP from the job's loaded rewards, so the expectations follow whatever reward
     * values are configured instead of hard-coded numbers.
     */
    private static double xp(JobType job, String key) {
        return job.getXpForAction(key);
    }

    /**
     * Statistics are kept per player and per job, so the same player has separate counters for
     * each job joined.
     */
    private static JobStatistics stats(Harness h, String name, JobType job) {
        return h.plugin().getStatisticsManager().getStatistics(id(name), job);
    }

    /**
     * Sums stack amounts over every inventory slot, skipping empty (null) slots, so drops split
     * over several stacks still add up to one total.
     */
    private static int count(String name, Material material) {
        return Arrays.stream(Bukkit.getPlayerExact(name).getInventory().getContents())
                .filter(i -> i != null && i.getType() == material).mapToInt(ItemStack::getAmount).sum();
    }

    /** Replaces the player's daily goals (random picks) with this one, so it alone can move or pay. */
    private static DailyGoal onlyGoal(Harness h, String name, DailyGoal.GoalType type, JobType job, String filter) {
        // A null filter picks the constructor without a filter set, which the explorer row relies
        // on to count every block travelled; the 100000 target is far above what any test reaches.
        DailyGoal goal = filter == null ? new DailyGoal(type, job, 100000, "test", 0, 0)
                : new DailyGoal(type, job, 100000, "test", 0, 0, Set.of(filter));
        List<DailyGoal> goals = h.plugin().getDailyGoalsManager().getPlayerGoals(id(name));
        goals.clear();
        goals.add(goal);
        return goal;
    }

    /**
     * Sets perk levels directly from the map, bypassing any skill point cost, so a test can give a
     * perk at a chosen level in one step.
     */
    private static void perks(Harness h, String name, Map<String, Integer> levels) {
        h.plugin().getJobManager().loadPerkLevels(id(name), levels);
    }

    /**
     * One world line per job: lines, the base XP they are worth, the goal they count toward (its
     * filter being the target name that must reach it) and the statistic they raise.
     */
    static Stream<Arguments> jobs() {
        // Rows are positional and must match the test's parameter order. The base XP is a
        // supplier, so it is only evaluated inside the test once the Harness has started. Worked
        // examples: the enchanter expects the book's XP plus 10 × 30 = 300 for the sword; the
        // alchemist expects 3 × (bottle + ingredient) and goal progress 3; the explorer expects
        // two biome rewards plus one distance reward, with goal progress 1100, the blocks walked.
        // A null statistic means that row checks none.
        return Stream.of(
                job(JobType.MINER, "break DIAMOND_ORE", () -> xp(JobType.MINER, "DIAMOND_ORE"),
                        DailyGoal.GoalType.BREAK_BLOCKS, "DIAMOND_ORE", 1, JobStatistics::getBlocksBroken),
                job(JobType.LUMBERJACK, "break OAK_LOG", () -> xp(JobType.LUMBERJACK, "OAK_LOG"),
                        DailyGoal.GoalType.BREAK_BLOCKS, "OAK_LOG", 1, JobStatistics::getBlocksBroken),
                job(JobType.EXCAVATOR, "break GRAVEL", () -> xp(JobType.EXCAVATOR, "GRAVEL"),
                        DailyGoal.GoalType.BREAK_BLOCKS, "GRAVEL", 1, JobStatistics::getBlocksBroken),
                // Rewarded as the item (CARROT), counted as the block (CARROTS); unripe pays nothing.
                job(JobType.FARMER, "break CARROTS;setblock 5 64 5 CARROTS 3;break CARROTS 5 64 5",
                        () -> xp(JobType.FARMER, "CARROT"), DailyGoal.GoalType.HARVEST_CROPS, "CARROTS", 1,
                        JobStatistics::getCropsHarvested),
                job(JobType.BUILDER, "place BRICKS", () -> xp(JobType.BUILDER, "BRICKS"),
                        DailyGoal.GoalType.PLACE_BLOCKS, "BRICKS", 1, JobStatistics::getBlocksPlaced),
                job(JobType.FISHERMAN, "fish COD", () -> xp(JobType.FISHERMAN, "COD"),
                        DailyGoal.GoalType.CATCH_FISH, "COD", 1, JobStatistics::getFishCaught),
                job(JobType.HUNTER, "kill ZOMBIE", () -> xp(JobType.HUNTER, "ZOMBIE"),
                        DailyGoal.GoalType.KILL_MOBS, "ZOMBIE", 1, JobStatistics::getMobsKilled),
                job(JobType.ASSASSIN, "kill ZOMBIE", () -> xp(JobType.ASSASSIN, "ZOMBIE"),
                        DailyGoal.GoalType.KILL_MOBS, "ZOMBIE", 1, JobStatistics::getMobsKilled),
                job(JobType.BLACKSMITH, "craft IRON_PICKAXE", () -> xp(JobType.BLACKSMITH, "IRON_PICKAXE"),
                        DailyGoal.GoalType.CRAFT_ITEMS, "IRON_PICKAXE", 1, null),
                // A book has a reward; a sword has none and earns 10 XP per level of the offer.
                job(JobType.ENCHANTER, "enchant BOOK 30;enchant DIAMOND_SWORD 30", () -> xp(JobType.ENCHANTER, "BOOK") + 300,
                        DailyGoal.GoalType.ENCHANT_ITEMS, "BOOK", 1, null),
                // Three bottles, each worth its bottle and the ingredient.
                job(JobType.ALCHEMIST, "brew POTION HEALING",
                        () -> 3 * (xp(JobType.ALCHEMIST, "POTION") + xp(JobType.ALCHEMIST, "GLISTERING_MELON_SLICE")),
                        DailyGoal.GoalType.BREW_POTIONS, "POTION_HEALING", 3, null),
                job(JobType.MERCHANT, "trade LIBRARIAN 3", () -> xp(JobType.MERCHANT, "TRADE_TIER_3"),
                        DailyGoal.GoalType.TRADE_VILLAGERS, "LIBRARIAN", 1, null),
                // Two new biomes and, over 1100 blocks walked, one distance reward; goals count blocks.
                job(JobType.EXPLORER, "move 100 0 DESERT;move 1100 0 JUNGLE",
                        () -> 2 * xp(JobType.EXPLORER, "BIOME_DISCOVERY") + xp(JobType.EXPLORER, "DISTANCE_1000"),
                        DailyGoal.GoalType.TRAVEL_DISTANCE, null, 1100, null),
                job(JobType.BEAST_MASTER, "tame WOLF;breed COW", () -> xp(JobType.BEAST_MASTER, "WOLF") + xp(JobType.BEAST_MASTER, "COW"),
                        DailyGoal.GoalType.TAME_ANIMALS, "WOLF", 1, null));
    }

    /**
     * Only packs the values into JUnit Arguments, in the same order as the test method's
     * parameters.
     */
    private static Arguments job(JobType job, String lines, DoubleSupplier base, DailyGoal.GoalType goal, String filter,
            int progress, ToLongFunction<JobStatistics> stat) {
        return Arguments.of(job, lines, base, goal, filter, progress, stat);
    }

    /**
     * The display name "{0}" is the job type, so each run is reported under its job.
     */
    @ParameterizedTest(name = "{0}")
    @MethodSource("jobs")
    void eachJobEarnsXpMoneyGoalsAndStatisticsFromItsWorldLine(JobType job, String lines, DoubleSupplier base,
            DailyGoal.GoalType goalType, String filter, int progress, ToLongFunction<JobStatistics> stat, @TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            // The job name is lowercased because the join command takes it that way.
            h.run("join Steve", "Steve /jobs join " + job.name().toLowerCase());
            // Installed after the join so that the player's random goals already exist and are
            // replaced by this single one.
            DailyGoal goal = onlyGoal(h, "Steve", goalType, job, filter);
            double before = money(h, "Steve");
            // Lines starting with "setblock" are world commands and stay as written; every other
            // line gets the player's name in front. For the farmer row this gives a player break,
            // a setblock of carrots at age 3, then a second player break at 5 64 5.
            String out = h.run(Arrays.stream(lines.split(";")).map(l -> l.startsWith("setblock") ? l : "Steve " + l)
                    .toArray(String[]::new));

            var seasons = h.plugin().getSeasonalEventsManager();
            // For example, a base of 10 XP and an event multiplier of 1.0 expects 10 XP, and then
            // 10 × 0.5 × 1.0 = 5 money.
            double expectedXp = base.getAsDouble() * seasons.getEventXPMultiplier(job);
            JobStatistics stats = stats(h, "Steve", job);
            // The harness output is the failure message, so a wrong total shows what the world
            // lines printed.
            assertEquals(expectedXp, stats.getTotalXpEarned(), 1e-9, out);
            assertEquals(expectedXp * 0.5 * seasons.getEventMoneyMultiplier(job), money(h, "Steve") - before, 1e-9);
            assertEquals(progress, goal.getProgress());
            // Where a row names a statistic, the one action it counts must have raised it by
            // exactly one.
            if (stat != null) assertEquals(1, stat.applyAsLong(stats));
            // Any SEVERE log line in the output fails the row, even if the numbers matched.
            assertFalse(out.contains("[SEVERE]"), out);
        }
    }

    @Test
    void noXpForAJobThePlayerLacksNorInCreative(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            h.run("join Steve", "Steve /jobs join miner");
            Job miner = h.plugin().getJobManager().getJob(id("Steve"), JobType.MINER);
            double before = money(h, "Steve");
            double xpBefore = miner.getXp();
            // The order matters: the log is broken in survival, and only the ore break happens
            // after the switch to creative.
            h.run("Steve break OAK_LOG", "Steve gamemode CREATIVE", "Steve break DIAMOND_ORE");

            assertEquals(0, stats(h, "Steve", JobType.MINER).getTotalXpEarned());
            assertEquals(xpBefore, miner.getXp());
            assertEquals(before, money(h, "Steve"));
            // The achievement counter must also stay at zero, so creative breaks are not counted
            // anywhere.
            assertEquals(0, h.plugin().getAchievementManager().getProgress(id("Steve"), "blocks_broken"));
            assertEquals(0, count("Steve", Material.DIAMOND), "creative breaking drops nothing");
        }
    }

    @Test
    void aLevelUpPaysItsMilestone(@TempDir Path dir) {
        // Starting one XP short of the next level at level 4, one diamond ore crosses into level
        // 5.
        try (Harness h = new Harness(dir)) {
            h.run("join Steve", "Steve /jobs join miner");
            Job miner = h.plugin().getJobManager().getJob(id("Steve"), JobType.MINER);
            miner.setLevel(4);
            miner.setXp(miner.getXpForNextLevel() - 1);
            double before = money(h, "Steve");

            String out = h.run("Steve break DIAMOND_ORE");
            double gained = xp(JobType.MINER, "DIAMOND_ORE") * h.plugin().getSeasonalEventsManager().getEventXPMultiplier(JobType.MINER);

            assertEquals(5, miner.getLevel());
            assertTrue(out.contains("LEVEL UP!"), out);
            // Money rises by the 250 milestone plus the usual half of the gained XP times the
            // money multiplier; e.g. 10 XP gained at multiplier 1.0 gives 250 + 5.
            assertEquals(250 + gained * 0.5 * h.plugin().getSeasonalEventsManager().getEventMoneyMultiplier(JobType.MINER),
                    money(h, "Steve") - before, 1e-9);
        }
    }

    /**
     * The miner's figures are compared without any multiplier, so the SPRING_BLOOM event must
     * leave the miner at 1.0 while the farmer's carrot XP is 2.5 times its base.
     */
    @Test
    void aSeasonalEventForOtherJobsLeavesThisJobsXpAlone(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            h.run("join Steve", "Steve /jobs join miner", "join Alex", "Alex /jobs join farmer");
            h.plugin().getSeasonalEventsManager().activateCustomEvent("SPRING_BLOOM");
            double before = money(h, "Steve");
            h.run("Steve break DIAMOND_ORE", "Alex break CARROTS");

            assertEquals(xp(JobType.MINER, "DIAMOND_ORE"), stats(h, "Steve", JobType.MINER).getTotalXpEarned(), 1e-9);
            assertEquals(xp(JobType.MINER, "DIAMOND_ORE") * 0.5, money(h, "Steve") - before, 1e-9);
            assertEquals(xp(JobType.FARMER, "CARROT") * 2.5, stats(h, "Alex", JobType.FARMER).getTotalXpEarned(), 1e-9);
        }
    }

    @Test
    void aMentorGetsATenthOfTheStudentsXp(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            // Both players hold the miner job; the mentor is set to level 50 with 0 XP, so the
            // mentor's XP afterwards is exactly the share received.
            h.run("join Ann", "Ann /jobs join miner", "join Bob", "Bob /jobs join miner");
            ElreRo plugin = h.plugin();
            Job mentor = plugin.getJobManager().getJob(id("Ann"), JobType.MINER);
            mentor.setLevel(50);
            mentor.setXp(0);
            // The student's XP is read before the break and subtracted afterwards, so XP from
            // joining does not count.
            double studentXpBefore = plugin.getJobManager().getJob(id("Bob"), JobType.MINER).getXp();
            plugin.getMentorshipManager().createMentorship(Bukkit.getPlayerExact("Ann"), Bukkit.getPlayerExact("Bob"), JobType.MINER);

            h.run("Bob break DIAMOND_ORE");

            // The student, beside the mentor, earns 25% more; the mentor a tenth of what the student earned.
            double studentXp = xp(JobType.MINER, "DIAMOND_ORE") * 1.25
                    * plugin.getSeasonalEventsManager().getEventXPMultiplier(JobType.MINER);
            // For example, a base of 10 XP at multiplier 1.0 gives the student 12.5 and the mentor
            // 1.25.
            assertEquals(studentXp, plugin.getJobManager().getJob(id("Bob"), JobType.MINER).getXp() - studentXpBefore, 1e-9);
            assertEquals(studentXp * 0.10, mentor.getXp(), 1e-9);
            // A single mentorship created here must show as one student trained.
            assertEquals(1, plugin.getMentorshipManager().getMentorStats(id("Ann")).getStudentsTrained());
        }
    }

    @Test
    void dropPerksSmeltReplantAndCombosRaiseHarvestAndOreDrops(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            // The player holds three jobs so that drop perks and the farmer plus lumberjack
            // combination can act on the same player.
            h.run("join Steve", "Steve /jobs join miner", "Steve /jobs join farmer", "Steve /jobs join lumberjack");
            // Auto-smelt and auto-replant are sure at level 5; Nature's Embrace needs farmer + lumberjack at 25.
            perks(h, "Steve", Map.of("miner_auto_smelt", 5, "farmer_replant", 5));
            // Farmer 15 plus lumberjack 10 makes the combined level 25 that the combination needs.
            h.plugin().getJobManager().getJob(id("Steve"), JobType.FARMER).setLevel(15);
            h.plugin().getJobManager().getJob(id("Steve"), JobType.LUMBERJACK).setLevel(10);

            // The wheat is placed fully grown (age 7) before it is broken, so the harvest and
            // replant perks apply.
            h.run("Steve break IRON_ORE", "setblock 4 64 4 WHEAT 7", "Steve break WHEAT 4 64 4");
            // Auto-smelt turns the iron ore drop into one ingot and leaves no raw iron.
            assertEquals(1, count("Steve", Material.IRON_INGOT));
            assertEquals(0, count("Steve", Material.RAW_IRON));
            // Two wheat and four seeds are the raised harvest the perks and combination give for
            // one broken crop.
            assertEquals(2, count("Steve", Material.WHEAT));
            assertEquals(4, count("Steve", Material.WHEAT_SEEDS));
            World world = Bukkit.getWorld("world");
            // Right after the break the block is air; the replant only shows up once a tick has
            // passed.
            assertEquals(Material.AIR, world.getBlockAt(4, 64, 4).getType());
            h.run("tick");
            assertEquals(Material.WHEAT, world.getBlockAt(4, 64, 4).getType(), "replanted on the next tick");
            // The replanted wheat starts again at age 0.
            assertEquals(0, ((Ageable) world.getBlockAt(4, 64, 4).getBlockData()).getAge());

            // A disabled perk does nothing.
            h.plugin().getJobManager().togglePerk(id("Steve"), "miner_auto_smelt");
            h.run("Steve break IRON_ORE");
            // With auto-smelt toggled off, the next iron ore drops raw iron instead.
            assertEquals(1, count("Steve", Material.RAW_IRON));

            // Treasure Hunter (miner + explorer, combined level 35) mines ores with one more Fortune level.
            h.run("join Alex", "Alex /jobs join miner", "Alex /jobs join explorer", "/jobsadmin setlevel Alex miner 20",
                "/jobsadmin setlevel Alex explorer 20");
            for (int i = 0; i < 60; i++) h.run("Alex break DIAMOND_ORE");
            // Without Fortune each diamond ore drops a single diamond, so over 60 breaks the total
            // must go above 60.
            assertTrue(count("Alex", Material.DIAMOND) > 60);
        }
    }

    @Test
    void areaPerksBreakConnectedOresWholeTreesAndRipeCropsAround(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            h.run("join Steve", "Steve /jobs join miner", "Steve /jobs join lumberjack", "Steve /jobs join farmer");
            // Level 1 of each area perk, set directly without skill points.
            perks(h, "Steve", Map.of("miner_vein", 1, "lumber_feller", 1, "farmer_mega", 1));
            World world = Bukkit.getWorld("world");
            // A row of six iron ores at x 10 to 15, a trunk of five oak logs at y 64 to 68, and a
            // 3x3 of wheat where only the corner 31,64,31 is unripe (age 3).
            for (int x = 10; x < 16; x++) h.run("setblock " + x + " 60 10 IRON_ORE");
            for (int y = 64; y < 69; y++) h.run("setblock 20 " + y + " 20 OAK_LOG");
            for (int x = 29; x <= 31; x++) {
                for (int z = 29; z <= 31; z++) h.run("setblock " + x + " 64 " + z + " WHEAT " + (x == 31 && z == 31 ? 3 : 7));
            }

            // Each break hits one block of a group: the first ore of the row, the bottom log, and
            // the middle wheat.
            h.run("Steve break IRON_ORE 10 60 10", "Steve break OAK_LOG 20 64 20", "Steve break WHEAT 30 64 30");

            // Vein miner level 1 takes 4 blocks of the vein; the rest stay.
            assertEquals(4, count("Steve", Material.RAW_IRON));
            // Level 1 takes 4 ores, x 10 to 13, so x 14 and 15 remain.
            assertEquals(Material.IRON_ORE, world.getBlockAt(14, 60, 10).getType());
            assertEquals(Material.IRON_ORE, world.getBlockAt(15, 60, 10).getType());
            // XP is paid for each of the 4 ores, not just the one broken by hand.
            assertEquals(4 * xp(JobType.MINER, "IRON_ORE") * h.plugin().getSeasonalEventsManager().getEventXPMultiplier(JobType.MINER),
                    stats(h, "Steve", JobType.MINER).getTotalXpEarned(), 1e-9);
            assertEquals(4, stats(h, "Steve", JobType.MINER).getBlocksBroken());
            // Tree feller takes the whole trunk; mega harvest the 3x3 of ripe wheat, not the unripe one.
            assertEquals(5, count("Steve", Material.OAK_LOG));
            // 9 wheat minus the unripe corner gives 8 crops harvested, and the corner stays in
            // place.
            assertEquals(8, stats(h, "Steve", JobType.FARMER).getCropsHarvested());
            assertEquals(Material.WHEAT, world.getBlockAt(31, 64, 31).getType());
            // The 4 ores plus the 5 logs make 9 blocks broken; the harvested crops are not counted
            // here.
            assertEquals(9, h.plugin().getAchievementManager().getProgress(id("Steve"), "blocks_broken"));
        }
    }

    @Test
    void damagePerksBackstabLethalStrikeExecuteAndSafeLanding(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            h.run("join Steve", "Steve /jobs join assassin", "Steve /jobs join hunter", "Steve /jobs join explorer");
            // One level each of backstab, lethal strike, execute and safe landing.
            perks(h, "Steve", Map.of("assassin_back", 1, "assassin_crit", 1, "hunter_execute", 1, "explore_nofall", 1));

            // A plain hit deals exactly what it was given, as the baseline.
            assertTrue(h.run("Steve attack ZOMBIE 10").contains("for 10.0:"));
            // 10 from behind becomes 10 × 1.1 = 11.0.
            assertTrue(h.run("Steve attack SKELETON 10 behind").contains("for 11.0:"), "backstab +10%");
            // A critical blow is 1.5x; Lethal Strike adds 10% to it.
            assertTrue(h.run("Steve attack SPIDER 4 crit").contains("for 6.6:"));
            // The zombie is left at 10 of 20, above the 10% execute threshold; at 1 of 20 a tap kills.
            assertTrue(h.run("Steve attack ZOMBIE 9").contains("health 10.0 -> 1.0"));
            String out = h.run("Steve attack ZOMBIE 0.5");
            // At 1 of 20, below the 10% threshold, a 0.5 tap is raised to 1.0 and kills.
            assertTrue(out.contains("for 1.0: health 1.0 -> 0.0") && out.contains("ZOMBIE died"), out);
            // A fall given as 10 must report 9.0 damage taken with the safe-landing perk.
            assertTrue(h.run("Steve fall 10").contains("took 9.0 damage"));
        }
    }

    @Test
    void discoveredBiomesAreKeptAcrossAQuit(@TempDir Path dir) {
        try (Harness h = new Harness(dir)) {
            // The player discovers the desert, quits and rejoins, so the biome set has to come
            // back from saved data.
            h.run("join Steve", "Steve /jobs join explorer", "Steve move 50 0 DESERT", "quit Steve", "join Steve");
            Player steve = Bukkit.getPlayerExact("Steve");
            assertEquals(Set.of(org.bukkit.block.Biome.DESERT), h.plugin().getJobActionListener().getDiscoveredBiomes().get(steve.getUniqueId()));
            double earned = stats(h, "Steve", JobType.EXPLORER).getTotalXpEarned();
            h.run("Steve move 60 0 DESERT");
            // Moving again in the same biome after the rejoin must earn no further XP, so the
            // discovery is not paid twice.
            assertEquals(earned, stats(h, "Steve", JobType.EXPLORER).getTotalXpEarned(), 1e-9);
        }
    }
}
