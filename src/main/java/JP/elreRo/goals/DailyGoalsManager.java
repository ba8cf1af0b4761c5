/*
 * Keeps a list of daily goals for each player, rebuilds it once per calendar day, counts reported
 * game actions toward it and pays rewards when a goal is finished. Goal lists and their reset
 * dates live in two concurrent maps keyed by player UUID. getPlayerGoals first runs
 * checkAndResetDaily, and updateProgress and the count methods go through it, so the first access
 * on a new day regenerates the list and writes it to storage. loadGoals restores a list saved
 * earlier the same day, so it must run before that first access or a fresh list replaces the saved
 * one. Generation draws two random goals from a fixed catalogue for each job, adds one XP goal
 * that spans all jobs and trims the list to seven. On completion the player gets money and job XP,
 * a chat message if online and, once setAchievementManager has been called, an achievement
 * notification.
 */
package JP.elreRo.goals;

import JP.elreRo.achievements.AchievementManager;
import JP.elreRo.economy.EconomyManager;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;
import JP.elreRo.storage.DataStorage;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DailyGoalsManager {
    private final PlayerJobManager jobManager;
    private final EconomyManager economyManager;
    private final DataStorage storage;
    /**
     * Current goal list per player; updateProgress changes the DailyGoal objects in these lists in
     * place, so anyone holding a list from getPlayerGoals sees live progress.
     */
    private final Map<UUID, List<DailyGoal>> playerGoals;
    /**
     * Date each player's list was generated or restored; a missing entry or one that is not today
     * is what makes checkAndResetDaily regenerate.
     */
    private final Map<UUID, LocalDate> lastReset;
    /**
     * One source used both for picking candidate goals per job and for trimming the combined list
     * down to seven.
     */
    private final Random random;
    
    /**
     * Not final and null until setAchievementManager runs; while it is null, notifyCompletion
     * makes no achievement calls at all.
     */
    private AchievementManager achievementManager;

    // Predefined material and entity sets for goal filters
    private static final Set<String> STONE_BLOCKS = Set.of("STONE", "COBBLESTONE", "ANDESITE", "DIORITE", "GRANITE");
    /**
     * These sets are handed to DailyGoal as filters, and matching them against a reported target
     * string happens in DailyGoal.matchesFilter; Set.of throws on a duplicate element, so a name
     * repeated inside any one set makes class initialisation fail.
     */
    private static final Set<String> DEEPSLATE_BLOCKS = Set.of("DEEPSLATE", "COBBLED_DEEPSLATE", "DEEPSLATE_BRICKS", "DEEPSLATE_TILES");
    private static final Set<String> ORES = Set.of("COAL_ORE", "IRON_ORE", "COPPER_ORE", "GOLD_ORE", 
        "REDSTONE_ORE", "LAPIS_ORE", "DIAMOND_ORE", "EMERALD_ORE",
        "DEEPSLATE_COAL_ORE", "DEEPSLATE_IRON_ORE", "DEEPSLATE_COPPER_ORE", 
        "DEEPSLATE_GOLD_ORE", "DEEPSLATE_REDSTONE_ORE", "DEEPSLATE_LAPIS_ORE", 
        "DEEPSLATE_DIAMOND_ORE", "DEEPSLATE_EMERALD_ORE", "NETHER_GOLD_ORE", 
        "NETHER_QUARTZ_ORE", "ANCIENT_DEBRIS");
    
    /**
     * These narrow ore sets overlap ORES, and updateProgress credits every matching goal rather
     * than the first, so one DIAMOND_ORE can advance both a diamond goal and the "Mine 40 ores"
     * goal when both are active.
     */
    private static final Set<String> DIAMOND_ORES = Set.of("DIAMOND_ORE", "DEEPSLATE_DIAMOND_ORE");
    private static final Set<String> IRON_ORES = Set.of("IRON_ORE", "DEEPSLATE_IRON_ORE");
    private static final Set<String> COAL_ORES = Set.of("COAL_ORE", "DEEPSLATE_COAL_ORE");
    private static final Set<String> GOLD_ORES = Set.of("GOLD_ORE", "DEEPSLATE_GOLD_ORE", "NETHER_GOLD_ORE");
    private static final Set<String> NETHERITE_BLOCKS = Set.of("ANCIENT_DEBRIS");
    
    private static final Set<String> OAK_LOGS = Set.of("OAK_LOG", "OAK_WOOD");
    private static final Set<String> BIRCH_LOGS = Set.of("BIRCH_LOG", "BIRCH_WOOD");
    private static final Set<String> SPRUCE_LOGS = Set.of("SPRUCE_LOG", "SPRUCE_WOOD");
    private static final Set<String> JUNGLE_LOGS = Set.of("JUNGLE_LOG", "JUNGLE_WOOD");
    private static final Set<String> DARK_OAK_LOGS = Set.of("DARK_OAK_LOG", "DARK_OAK_WOOD");
    private static final Set<String> ACACIA_LOGS = Set.of("ACACIA_LOG", "ACACIA_WOOD");
    /**
     * Besides the log and wood, the mangrove set holds both root blocks, so breaking roots counts
     * toward the mangrove goal.
     */
    private static final Set<String> MANGROVE_LOGS = Set.of("MANGROVE_LOG", "MANGROVE_WOOD", "MANGROVE_ROOTS", "MUDDY_MANGROVE_ROOTS");
    private static final Set<String> CHERRY_LOGS = Set.of("CHERRY_LOG", "CHERRY_WOOD");
    private static final Set<String> NETHER_STEMS = Set.of("CRIMSON_STEM", "WARPED_STEM", "CRIMSON_HYPHAE", "WARPED_HYPHAE");
    /**
     * Holds only the _LOG and _STEM names, not the _WOOD or _HYPHAE names that the per-species
     * sets also carry.
     */
    private static final Set<String> ALL_LOGS = Set.of("OAK_LOG", "BIRCH_LOG", "SPRUCE_LOG", "JUNGLE_LOG", 
        "DARK_OAK_LOG", "ACACIA_LOG", "MANGROVE_LOG", "CHERRY_LOG", "CRIMSON_STEM", "WARPED_STEM");
    
    /**
     * Excavator filters; GRAVEL and CLAY are one-element sets so they fit the same filter
     * constructor as the larger groups.
     */
    private static final Set<String> DIRT_BLOCKS = Set.of("DIRT", "GRASS_BLOCK", "COARSE_DIRT", "ROOTED_DIRT", "PODZOL", "MYCELIUM");
    private static final Set<String> SAND_BLOCKS = Set.of("SAND", "RED_SAND");
    private static final Set<String> GRAVEL_BLOCKS = Set.of("GRAVEL");
    private static final Set<String> CLAY_BLOCKS = Set.of("CLAY");
    private static final Set<String> SOUL_BLOCKS = Set.of("SOUL_SAND", "SOUL_SOIL");
    
    /**
     * Crop filters use the crop block names such as CARROTS and POTATOES, not the item names, so
     * the reported target must be the block that was harvested.
     */
    private static final Set<String> WHEAT_CROPS = Set.of("WHEAT");
    private static final Set<String> CARROT_CROPS = Set.of("CARROTS");
    private static final Set<String> POTATO_CROPS = Set.of("POTATOES");
    private static final Set<String> BEETROOT_CROPS = Set.of("BEETROOTS");
    private static final Set<String> NETHER_WART = Set.of("NETHER_WART");
    private static final Set<String> ALL_CROPS = Set.of("WHEAT", "CARROTS", "POTATOES", "BEETROOTS", "NETHER_WART", 
        "MELON", "PUMPKIN", "SWEET_BERRY_BUSH", "COCOA");
    
    /**
     * Entity type names for hunter goals; each narrow set is also contained in ALL_HOSTILE, so one
     * kill can count toward a narrow goal and the broad one.
     */
    private static final Set<String> ZOMBIES = Set.of("ZOMBIE", "ZOMBIE_VILLAGER", "DROWNED", "HUSK");
    private static final Set<String> SKELETONS = Set.of("SKELETON", "STRAY", "WITHER_SKELETON");
    private static final Set<String> SPIDERS = Set.of("SPIDER", "CAVE_SPIDER");
    private static final Set<String> CREEPERS = Set.of("CREEPER");
    private static final Set<String> ENDERMEN = Set.of("ENDERMAN");
    private static final Set<String> BLAZES = Set.of("BLAZE");
    private static final Set<String> PHANTOMS = Set.of("PHANTOM");
    /**
     * Shared by the HUNTER "Kill 80 hostile mobs" goal and both ASSASSIN elimination goals.
     */
    private static final Set<String> ALL_HOSTILE = Set.of("ZOMBIE", "SKELETON", "SPIDER", "CREEPER", "ENDERMAN", 
        "WITCH", "BLAZE", "GHAST", "PHANTOM", "DROWNED", "HUSK", "STRAY", "CAVE_SPIDER", 
        "SLIME", "MAGMA_CUBE", "PIGLIN_BRUTE", "VINDICATOR", "PILLAGER", "RAVAGER", 
        "VEX", "EVOKER", "WARDEN", "WITHER_SKELETON", "ZOMBIE_VILLAGER", "SILVERFISH",
        "ENDERMITE", "GUARDIAN", "ELDER_GUARDIAN", "SHULKER", "HOGLIN", "ZOGLIN");
    
    /**
     * Fish filters; ALL_FISH is the union of the four single-species sets and backs two goals of
     * different size.
     */
    private static final Set<String> COD_FISH = Set.of("COD");
    private static final Set<String> SALMON_FISH = Set.of("SALMON");
    private static final Set<String> TROPICAL_FISH = Set.of("TROPICAL_FISH");
    private static final Set<String> PUFFERFISH = Set.of("PUFFERFISH");
    private static final Set<String> ALL_FISH = Set.of("COD", "SALMON", "TROPICAL_FISH", "PUFFERFISH");
    
    /**
     * HORSES groups horse, donkey and mule, and all three also appear in ALL_TAMEABLE.
     */
    private static final Set<String> WOLVES = Set.of("WOLF");
    private static final Set<String> CATS = Set.of("CAT");
    private static final Set<String> HORSES = Set.of("HORSE", "DONKEY", "MULE");
    private static final Set<String> PARROTS = Set.of("PARROT");
    private static final Set<String> ALL_TAMEABLE = Set.of("WOLF", "CAT", "HORSE", "DONKEY", "MULE", 
        "PARROT", "LLAMA", "TRADER_LLAMA", "FOX", "AXOLOTL", "CAMEL");
    
    /**
     * COWS includes MOOSHROOM, so breeding either advances the cow goal.
     */
    private static final Set<String> COWS = Set.of("COW", "MOOSHROOM");
    private static final Set<String> PIGS = Set.of("PIG");
    private static final Set<String> SHEEP = Set.of("SHEEP");
    private static final Set<String> CHICKENS = Set.of("CHICKEN");
    private static final Set<String> ALL_BREEDABLE = Set.of("COW", "PIG", "SHEEP", "CHICKEN", "RABBIT", 
        "HORSE", "DONKEY", "LLAMA", "WOLF", "CAT", "GOAT", "BEE", "TURTLE", "PANDA", 
        "FOX", "AXOLOTL", "FROG", "CAMEL", "SNIFFER");

    /**
     * Stores the collaborators and creates empty maps; nobody has goals until loadGoals restores
     * them or the first getPlayerGoals call generates them.
     */
    public DailyGoalsManager(PlayerJobManager jobManager, EconomyManager economyManager, DataStorage storage) {
        this.jobManager = jobManager;
        this.economyManager = economyManager;
        this.storage = storage;
        this.playerGoals = new ConcurrentHashMap<>();
        this.lastReset = new ConcurrentHashMap<>();
        this.random = new Random();
    }
    
    /**
     * Set the AchievementManager that is notified when goals are completed
     */
    public void setAchievementManager(AchievementManager achievementManager) {
        // Can be set at any time after construction; goals completed before then still pay money
        // and XP but never reach the achievement system.
        this.achievementManager = achievementManager;
    }

    /**
     * Regenerates when no date is recorded or the recorded date differs from LocalDate.now(),
     * which uses the JVM default time zone; a player never seen, or one whose list is dated
     * yesterday, gets a new list, while a second call on the same day does nothing.
     */
    public void checkAndResetDaily(UUID playerId) {
        LocalDate today = LocalDate.now();
        LocalDate lastDate = lastReset.get(playerId);

        if (lastDate == null || !lastDate.equals(today)) {
            // Order matters: the list is put first, then the date, because saveGoals writes
            // nothing unless both map entries exist.
            generateDailyGoals(playerId);
            lastReset.put(playerId, today);
            saveGoals(playerId);
        }
    }

    /**
     * Reads both the saved date and the saved list from storage on every call, and adopts them
     * only when the date is today and the list is non-empty. Otherwise it leaves the maps
     * untouched, so the next access regenerates.
     */
    public void loadGoals(UUID playerId) {
        LocalDate savedDate = storage.loadDailyGoalsResetDate(playerId);
        List<DailyGoal> savedGoals = storage.loadDailyGoals(playerId);

        // savedGoals.isEmpty() is called without a null check, so this code needs loadDailyGoals
        // to return a list, possibly empty, rather than null.
        if (savedDate != null && savedDate.equals(LocalDate.now()) && !savedGoals.isEmpty()) {
            playerGoals.put(playerId, savedGoals);
            lastReset.put(playerId, savedDate);
        }
    }

    /**
     * Writes nothing when either map lacks the player, for example after clearPlayer; the list
     * passed to storage is the same object held in memory at call time.
     */
    public void saveGoals(UUID playerId) {
        List<DailyGoal> goals = playerGoals.get(playerId);
        LocalDate resetDate = lastReset.get(playerId);
        if (goals != null && resetDate != null) {
            storage.saveDailyGoals(playerId, goals, resetDate);
        }
    }

    /**
     * Builds a completely new list and replaces the old one, so any progress on yesterday's goals
     * is discarded rather than carried over.
     */
    private void generateDailyGoals(UUID playerId) {
        List<DailyGoal> goals = new ArrayList<>();
        List<Job> playerJobs = jobManager.getPlayerJobs(playerId);

        // A player with no jobs gets an empty list and not even the general XP goal;
        // checkAndResetDaily still records today, so the empty list stays until the next day even
        // if a job is joined later.
        if (playerJobs.isEmpty()) {
            // No jobs, no goals
            playerGoals.put(playerId, goals);
            return;
        }

        // Add goals for each of the player's jobs
        for (Job job : playerJobs) {
            // Every job type with a case adds two goals, since each catalogue has at least five
            // entries; a type that falls to the default branch adds none.
            addJobSpecificGoals(goals, job.getType());
        }

        // Add 1 general XP goal
        goals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, null, 1000, 
            "Gain 1000 total XP across all jobs", 300, 150));

        // Limit to max 7 goals
        while (goals.size() > 7) {
            // Removal is uniform over all entries, so the general XP goal can be dropped too; four
            // jobs give 4×2+1 = 9 goals and two random removals leave 7, while three jobs give
            // exactly 7 and nothing is removed.
            goals.remove(random.nextInt(goals.size()));
        }

        // Replaces any previous list for this player in the map.
        playerGoals.put(playerId, goals);
    }

    /**
     * Creates fresh DailyGoal objects on every call, so no progress is shared between players or
     * days; only the filter sets are shared, and Set.of makes them unmodifiable.
     */
    private void addJobSpecificGoals(List<DailyGoal> goals, JobType jobType) {
        List<DailyGoal> possibleGoals = new ArrayList<>();

        // Builds the whole catalogue for one job type; the random draw after the switch picks from
        // it.
        switch (jobType) {
            case MINER -> {
                // Arguments are goal type, job, target count, description, two reward amounts and
                // an optional filter set; goals without a set use the constructor that omits it.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.MINER, 200, "Mine 200 stone blocks", 80, 40, STONE_BLOCKS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.MINER, 100, "Mine 100 deepslate blocks", 100, 50, DEEPSLATE_BLOCKS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.MINER, 40, "Mine 40 ores", 120, 60, ORES));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.MINER, 10, "Mine 10 diamond ore", 200, 100, DIAMOND_ORES));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.MINER, 30, "Mine 30 iron ore", 90, 45, IRON_ORES));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.MINER, 50, "Mine 50 coal ore", 70, 35, COAL_ORES));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.MINER, 20, "Mine 20 gold ore", 110, 55, GOLD_ORES));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.MINER, 3, "Mine 3 ancient debris", 300, 150, NETHERITE_BLOCKS));
                // This XP goal is tied to MINER, so updateProgress advances it only for XP
                // reported with MINER, unlike the general goal whose null job accepts every job.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.MINER, 300, "Gain 300 Miner XP", 150, 75));
            }
            case LUMBERJACK -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 120, "Chop 120 oak logs", 90, 45, OAK_LOGS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 100, "Chop 100 birch logs", 85, 42, BIRCH_LOGS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 100, "Chop 100 spruce logs", 85, 42, SPRUCE_LOGS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 80, "Chop 80 jungle logs", 95, 47, JUNGLE_LOGS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 80, "Chop 80 dark oak logs", 95, 47, DARK_OAK_LOGS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 60, "Chop 60 acacia logs", 90, 45, ACACIA_LOGS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 60, "Chop 60 cherry logs", 100, 50, CHERRY_LOGS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 80, "Chop 80 mangrove logs", 95, 47, MANGROVE_LOGS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 50, "Chop 50 nether stems", 110, 55, NETHER_STEMS));
                // Broad log goal; it can be drawn alongside a species goal, and then one log can
                // advance both if matchesFilter accepts it for both.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.LUMBERJACK, 150, "Chop 150 logs of any type", 100, 50, ALL_LOGS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.LUMBERJACK, 280, "Gain 280 Lumberjack XP", 140, 70));
            }
            case FARMER -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.HARVEST_CROPS, JobType.FARMER, 150, "Harvest 150 wheat", 90, 45, WHEAT_CROPS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.HARVEST_CROPS, JobType.FARMER, 100, "Harvest 100 carrots", 85, 42, CARROT_CROPS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.HARVEST_CROPS, JobType.FARMER, 100, "Harvest 100 potatoes", 85, 42, POTATO_CROPS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.HARVEST_CROPS, JobType.FARMER, 80, "Harvest 80 beetroot", 95, 47, BEETROOT_CROPS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.HARVEST_CROPS, JobType.FARMER, 50, "Harvest 50 nether wart", 120, 60, NETHER_WART));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.HARVEST_CROPS, JobType.FARMER, 200, "Harvest 200 crops", 110, 55, ALL_CROPS));
                // Carries no filter set; updateProgress only checks the PLACE_BLOCKS type and the
                // FARMER job before handing the target to matchesFilter, so the seed wording is
                // not enforced by this code.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.PLACE_BLOCKS, JobType.FARMER, 150, "Plant 150 seeds", 80, 40));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.FARMER, 350, "Gain 350 Farmer XP", 160, 80));
            }
            case FISHERMAN -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CATCH_FISH, JobType.FISHERMAN, 40, "Catch 40 cod", 80, 40, COD_FISH));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CATCH_FISH, JobType.FISHERMAN, 30, "Catch 30 salmon", 90, 45, SALMON_FISH));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CATCH_FISH, JobType.FISHERMAN, 15, "Catch 15 tropical fish", 120, 60, TROPICAL_FISH));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CATCH_FISH, JobType.FISHERMAN, 10, "Catch 10 pufferfish", 130, 65, PUFFERFISH));
                // Both ALL_FISH goals can be drawn together, and then each fish caught advances
                // both of them.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CATCH_FISH, JobType.FISHERMAN, 60, "Catch 60 fish", 100, 50, ALL_FISH));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CATCH_FISH, JobType.FISHERMAN, 100, "Catch 100 fish", 180, 90, ALL_FISH));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.FISHERMAN, 220, "Gain 220 Fisherman XP", 130, 65));
            }
            case HUNTER -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.HUNTER, 40, "Kill 40 zombies", 90, 45, ZOMBIES));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.HUNTER, 40, "Kill 40 skeletons", 95, 47, SKELETONS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.HUNTER, 30, "Kill 30 spiders", 85, 42, SPIDERS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.HUNTER, 20, "Kill 20 creepers", 130, 65, CREEPERS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.HUNTER, 15, "Kill 15 endermen", 150, 75, ENDERMEN));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.HUNTER, 20, "Kill 20 blazes", 160, 80, BLAZES));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.HUNTER, 15, "Kill 15 phantoms", 140, 70, PHANTOMS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.HUNTER, 80, "Kill 80 hostile mobs", 120, 60, ALL_HOSTILE));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.HUNTER, 350, "Gain 350 Hunter XP", 170, 85));
            }
            case BUILDER -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.PLACE_BLOCKS, JobType.BUILDER, 300, "Place 300 blocks", 100, 50));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.PLACE_BLOCKS, JobType.BUILDER, 500, "Place 500 blocks", 160, 80));
                // Builder filters are built inline, so new sets are created each time a builder's
                // goals are generated.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.PLACE_BLOCKS, JobType.BUILDER, 200, "Place 200 stone bricks", 110, 55, 
                    Set.of("STONE_BRICKS", "MOSSY_STONE_BRICKS", "CRACKED_STONE_BRICKS", "CHISELED_STONE_BRICKS")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.PLACE_BLOCKS, JobType.BUILDER, 150, "Place 150 wood planks", 90, 45, 
                    Set.of("OAK_PLANKS", "BIRCH_PLANKS", "SPRUCE_PLANKS", "JUNGLE_PLANKS", "DARK_OAK_PLANKS", 
                           "ACACIA_PLANKS", "MANGROVE_PLANKS", "CHERRY_PLANKS", "BAMBOO_PLANKS", "CRIMSON_PLANKS", "WARPED_PLANKS")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.PLACE_BLOCKS, JobType.BUILDER, 100, "Place 100 glass blocks", 100, 50, 
                    Set.of("GLASS", "WHITE_STAINED_GLASS", "ORANGE_STAINED_GLASS", "MAGENTA_STAINED_GLASS",
                           "LIGHT_BLUE_STAINED_GLASS", "YELLOW_STAINED_GLASS", "LIME_STAINED_GLASS", "PINK_STAINED_GLASS",
                           "GRAY_STAINED_GLASS", "LIGHT_GRAY_STAINED_GLASS", "CYAN_STAINED_GLASS", "PURPLE_STAINED_GLASS",
                           "BLUE_STAINED_GLASS", "BROWN_STAINED_GLASS", "GREEN_STAINED_GLASS", "RED_STAINED_GLASS",
                           "BLACK_STAINED_GLASS", "TINTED_GLASS")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.PLACE_BLOCKS, JobType.BUILDER, 80, "Place 80 concrete blocks", 95, 47, 
                    Set.of("WHITE_CONCRETE", "ORANGE_CONCRETE", "MAGENTA_CONCRETE", "LIGHT_BLUE_CONCRETE",
                           "YELLOW_CONCRETE", "LIME_CONCRETE", "PINK_CONCRETE", "GRAY_CONCRETE",
                           "LIGHT_GRAY_CONCRETE", "CYAN_CONCRETE", "PURPLE_CONCRETE", "BLUE_CONCRETE",
                           "BROWN_CONCRETE", "GREEN_CONCRETE", "RED_CONCRETE", "BLACK_CONCRETE")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.PLACE_BLOCKS, JobType.BUILDER, 60, "Place 60 terracotta blocks", 90, 45, 
                    Set.of("TERRACOTTA", "WHITE_TERRACOTTA", "ORANGE_TERRACOTTA", "MAGENTA_TERRACOTTA",
                           "LIGHT_BLUE_TERRACOTTA", "YELLOW_TERRACOTTA", "LIME_TERRACOTTA", "PINK_TERRACOTTA",
                           "GRAY_TERRACOTTA", "LIGHT_GRAY_TERRACOTTA", "CYAN_TERRACOTTA", "PURPLE_TERRACOTTA",
                           "BLUE_TERRACOTTA", "BROWN_TERRACOTTA", "GREEN_TERRACOTTA", "RED_TERRACOTTA", "BLACK_TERRACOTTA")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.BUILDER, 300, "Gain 300 Builder XP", 150, 75));
            }
            case EXCAVATOR -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.EXCAVATOR, 200, "Dig 200 dirt", 90, 45, DIRT_BLOCKS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.EXCAVATOR, 150, "Dig 150 sand", 95, 47, SAND_BLOCKS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.EXCAVATOR, 100, "Dig 100 gravel", 85, 42, GRAVEL_BLOCKS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.EXCAVATOR, 50, "Dig 50 clay", 110, 55, CLAY_BLOCKS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.EXCAVATOR, 80, "Dig 80 soul sand or soil", 120, 60, SOUL_BLOCKS));
                // Has no filter, unlike the other excavator dig goals, so matchesFilter's handling
                // of an absent filter decides what counts.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREAK_BLOCKS, JobType.EXCAVATOR, 300, "Dig 300 blocks", 130, 65));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.EXCAVATOR, 250, "Gain 250 Excavator XP", 130, 65));
            }
            case BLACKSMITH -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CRAFT_ITEMS, JobType.BLACKSMITH, 10, "Craft 10 tools", 100, 50, 
                    Set.of("IRON_PICKAXE", "IRON_AXE", "IRON_SHOVEL", "IRON_HOE", "IRON_SWORD",
                           "DIAMOND_PICKAXE", "DIAMOND_AXE", "DIAMOND_SHOVEL", "DIAMOND_HOE", "DIAMOND_SWORD",
                           "NETHERITE_PICKAXE", "NETHERITE_AXE", "NETHERITE_SHOVEL", "NETHERITE_HOE", "NETHERITE_SWORD")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CRAFT_ITEMS, JobType.BLACKSMITH, 5, "Craft 5 armor pieces", 120, 60, 
                    Set.of("IRON_HELMET", "IRON_CHESTPLATE", "IRON_LEGGINGS", "IRON_BOOTS",
                           "DIAMOND_HELMET", "DIAMOND_CHESTPLATE", "DIAMOND_LEGGINGS", "DIAMOND_BOOTS",
                           "NETHERITE_HELMET", "NETHERITE_CHESTPLATE", "NETHERITE_LEGGINGS", "NETHERITE_BOOTS")));
                // An unfiltered crafting goal next to the filtered tool and armour goals; a
                // crafted tool can count toward both when both are drawn.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CRAFT_ITEMS, JobType.BLACKSMITH, 20, "Craft 20 items", 130, 65));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CRAFT_ITEMS, JobType.BLACKSMITH, 3, "Craft 3 shields", 90, 45, Set.of("SHIELD")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CRAFT_ITEMS, JobType.BLACKSMITH, 10, "Craft 10 chains", 85, 42, Set.of("CHAIN")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CRAFT_ITEMS, JobType.BLACKSMITH, 3, "Craft 3 diamond items", 150, 75, 
                    Set.of("DIAMOND_PICKAXE", "DIAMOND_AXE", "DIAMOND_SHOVEL", "DIAMOND_HOE", "DIAMOND_SWORD",
                           "DIAMOND_HELMET", "DIAMOND_CHESTPLATE", "DIAMOND_LEGGINGS", "DIAMOND_BOOTS")));
                // Target of 1, so the first matching craft completes the goal and triggers the
                // reward straight away.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.CRAFT_ITEMS, JobType.BLACKSMITH, 1, "Craft a netherite item", 300, 150, 
                    Set.of("NETHERITE_PICKAXE", "NETHERITE_AXE", "NETHERITE_SHOVEL", "NETHERITE_HOE", "NETHERITE_SWORD",
                           "NETHERITE_HELMET", "NETHERITE_CHESTPLATE", "NETHERITE_LEGGINGS", "NETHERITE_BOOTS")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.BLACKSMITH, 200, "Gain 200 Blacksmith XP", 120, 60));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.BLACKSMITH, 350, "Gain 350 Blacksmith XP", 200, 100));
            }
            case ENCHANTER -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.ENCHANT_ITEMS, JobType.ENCHANTER, 5, "Enchant 5 items", 120, 60));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.ENCHANT_ITEMS, JobType.ENCHANTER, 10, "Enchant 10 items", 200, 100));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.ENCHANT_ITEMS, JobType.ENCHANTER, 15, "Enchant 15 items", 280, 140));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.ENCHANT_ITEMS, JobType.ENCHANTER, 3, "Enchant 3 diamond items", 180, 90, 
                    Set.of("DIAMOND_PICKAXE", "DIAMOND_AXE", "DIAMOND_SHOVEL", "DIAMOND_HOE", "DIAMOND_SWORD",
                           "DIAMOND_HELMET", "DIAMOND_CHESTPLATE", "DIAMOND_LEGGINGS", "DIAMOND_BOOTS")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.ENCHANT_ITEMS, JobType.ENCHANTER, 5, "Enchant 5 books", 150, 75, 
                    Set.of("BOOK", "ENCHANTED_BOOK")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.ENCHANTER, 200, "Gain 200 Enchanter XP", 120, 60));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.ENCHANTER, 400, "Gain 400 Enchanter XP", 220, 110));
            }
            case ALCHEMIST -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREW_POTIONS, JobType.ALCHEMIST, 10, "Brew 10 potions", 100, 50));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREW_POTIONS, JobType.ALCHEMIST, 20, "Brew 20 potions", 180, 90));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREW_POTIONS, JobType.ALCHEMIST, 30, "Brew 30 potions", 250, 125));
                // Filter names are item names, so the brewing event must report SPLASH_POTION or
                // LINGERING_POTION as its target for these goals to count.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREW_POTIONS, JobType.ALCHEMIST, 5, "Brew 5 splash potions", 120, 60, Set.of("SPLASH_POTION")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREW_POTIONS, JobType.ALCHEMIST, 3, "Brew 3 lingering potions", 150, 75, Set.of("LINGERING_POTION")));
                // These filters expect POTION_-prefixed names, so the brewing event must build its
                // target string in that form to match them.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREW_POTIONS, JobType.ALCHEMIST, 5, "Brew 5 healing potions", 90, 45, 
                    Set.of("POTION_HEALING", "POTION_STRONG_HEALING")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREW_POTIONS, JobType.ALCHEMIST, 5, "Brew 5 strength potions", 100, 50, 
                    Set.of("POTION_STRENGTH", "POTION_LONG_STRENGTH", "POTION_STRONG_STRENGTH")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.ALCHEMIST, 200, "Gain 200 Alchemist XP", 120, 60));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.ALCHEMIST, 400, "Gain 400 Alchemist XP", 220, 110));
            }
            case MERCHANT -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TRADE_VILLAGERS, JobType.MERCHANT, 10, "Complete 10 villager trades", 100, 50));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TRADE_VILLAGERS, JobType.MERCHANT, 25, "Complete 25 villager trades", 200, 100));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TRADE_VILLAGERS, JobType.MERCHANT, 50, "Complete 50 villager trades", 350, 175));
                // Filter is a villager profession name with a target of 15 trades, though the
                // description gives no count.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TRADE_VILLAGERS, JobType.MERCHANT, 15, "Trade with librarians", 120, 60, Set.of("LIBRARIAN")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TRADE_VILLAGERS, JobType.MERCHANT, 15, "Trade with armorers", 120, 60, Set.of("ARMORER")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TRADE_VILLAGERS, JobType.MERCHANT, 15, "Trade with weapon smiths", 120, 60, Set.of("WEAPONSMITH")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.MERCHANT, 200, "Gain 200 Merchant XP", 120, 60));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.MERCHANT, 400, "Gain 400 Merchant XP", 220, 110));
            }
            case EXPLORER -> {
                // Biome and distance goals differ only by target and rewards, so two of the same
                // kind may be drawn together, and one event then advances both.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.DISCOVER_BIOME, JobType.EXPLORER, 2, "Discover 2 new biomes", 150, 75));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.DISCOVER_BIOME, JobType.EXPLORER, 3, "Discover 3 new biomes", 220, 110));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.DISCOVER_BIOME, JobType.EXPLORER, 5, "Discover 5 new biomes", 350, 175));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TRAVEL_DISTANCE, JobType.EXPLORER, 2000, "Travel 2000 blocks", 120, 60));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TRAVEL_DISTANCE, JobType.EXPLORER, 5000, "Travel 5000 blocks", 250, 125));
                // Distance is counted in whatever units callers pass as amount; this class only
                // adds it up.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TRAVEL_DISTANCE, JobType.EXPLORER, 10000, "Travel 10000 blocks", 400, 200));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.EXPLORER, 150, "Gain 150 Explorer XP", 100, 50));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.EXPLORER, 300, "Gain 300 Explorer XP", 180, 90));
            }
            case BEAST_MASTER -> {
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TAME_ANIMALS, JobType.BEAST_MASTER, 3, "Tame 3 wolves", 120, 60, WOLVES));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TAME_ANIMALS, JobType.BEAST_MASTER, 3, "Tame 3 cats", 110, 55, CATS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TAME_ANIMALS, JobType.BEAST_MASTER, 2, "Tame 2 horses", 130, 65, HORSES));
                // ALL_TAMEABLE covers WOLVES, CATS and HORSES, so a taming can count toward a
                // species goal and this broad goal together.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.TAME_ANIMALS, JobType.BEAST_MASTER, 5, "Tame 5 animals", 140, 70, ALL_TAMEABLE));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREED_ANIMALS, JobType.BEAST_MASTER, 10, "Breed 10 cows", 90, 45, COWS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREED_ANIMALS, JobType.BEAST_MASTER, 10, "Breed 10 pigs", 85, 42, PIGS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREED_ANIMALS, JobType.BEAST_MASTER, 10, "Breed 10 sheep", 85, 42, SHEEP));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREED_ANIMALS, JobType.BEAST_MASTER, 15, "Breed 15 chickens", 80, 40, CHICKENS));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.BREED_ANIMALS, JobType.BEAST_MASTER, 20, "Breed 20 animals", 120, 60, ALL_BREEDABLE));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.BEAST_MASTER, 250, "Gain 250 Beast Master XP", 150, 75));
            }
            case ASSASSIN -> {
                // Both elimination goals use ALL_HOSTILE, so if both are drawn every hostile kill
                // advances both.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.ASSASSIN, 50, "Eliminate 50 targets", 110, 55, ALL_HOSTILE));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.ASSASSIN, 100, "Eliminate 100 targets", 190, 95, ALL_HOSTILE));
                // The undead set includes ZOMBIFIED_PIGLIN, which is not in ALL_HOSTILE, so that
                // kill counts here but not toward the broader assassin goals.
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.KILL_MOBS, JobType.ASSASSIN, 25, "Eliminate 25 undead", 100, 50, 
                    Set.of("ZOMBIE", "SKELETON", "DROWNED", "HUSK", "STRAY", "WITHER_SKELETON", "ZOMBIE_VILLAGER", "PHANTOM", "ZOMBIFIED_PIGLIN")));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.ASSASSIN, 300, "Gain 300 Assassin XP", 160, 80));
                possibleGoals.add(new DailyGoal(DailyGoal.GoalType.GAIN_XP, JobType.ASSASSIN, 500, "Gain 500 Assassin XP", 260, 130));
            }
            // Job types without a case leave the catalogue empty, and the draw below then adds
            // nothing.
            default -> {
            }
        }

        // Pick 1-2 random goals from this job type
        if (!possibleGoals.isEmpty()) {
            // Math.min only matters for a catalogue with fewer than two entries; with the cases
            // above it is always 2.
            int count = Math.min(2, possibleGoals.size());
            for (int i = 0; i < count; i++) {
                // remove draws without replacement, so one call never adds the same catalogue goal
                // twice; HUNTER has 9 candidates, so the first index is drawn from 0..8 and the
                // second from the remaining 8.
                int idx = random.nextInt(possibleGoals.size());
                goals.add(possibleGoals.remove(idx));
            }
        }
    }

    /**
     * Returns the stored mutable list itself, not a copy; the fallback empty list is never stored,
     * so adding to it has no effect.
     */
    public List<DailyGoal> getPlayerGoals(UUID playerId) {
        checkAndResetDaily(playerId);
        return playerGoals.getOrDefault(playerId, new ArrayList<>());
    }

    /**
     * Credits amount to every open goal whose type matches, whose job is null or equal to jobType,
     * and whose filter accepts target. It runs the daily reset first, so the first event of a new
     * day lands on a fresh list. It never calls saveGoals, so progress reaches storage only when
     * saveGoals is called elsewhere.
     */
    public void updateProgress(UUID playerId, DailyGoal.GoalType type, JobType jobType, String target, int amount) {
        List<DailyGoal> goals = getPlayerGoals(playerId);

        for (DailyGoal goal : goals) {
            // Completed goals are skipped, so later events neither add to them nor pay their
            // rewards again.
            if (goal.getType() == type && 
                !goal.isCompleted() && 
                (goal.getJobType() == null || goal.getJobType() == jobType) &&
                goal.matchesFilter(target)) {

                // Comparing completion before and after addProgress makes notifyCompletion fire
                // only on the event that crosses the target.
                boolean wasCompleted = goal.isCompleted();
                goal.addProgress(amount);

                // Just completed!
                if (!wasCompleted && goal.isCompleted()) {
                    notifyCompletion(playerId, goal);
                }
            }
        }
    }

    /**
     * Convenience form for events with no target; it passes null and leaves matchesFilter to
     * decide which goals accept that.
     */
    public void updateProgress(UUID playerId, DailyGoal.GoalType type, JobType jobType, int amount) {
        updateProgress(playerId, type, jobType, null, amount);
    }

    /**
     * Pays rewards, messages the player and notifies achievements, in that order; it runs inside
     * updateProgress's loop, while the goal list is being iterated.
     */
    private void notifyCompletion(UUID playerId, DailyGoal goal) {
        if (economyManager.isEnabled()) {
            // Uses getOfflinePlayer so money is paid even when the player is not online; nothing
            // is paid while the economy reports itself disabled.
            economyManager.deposit(Bukkit.getOfflinePlayer(playerId), goal.getRewardMoney());
        }

        if (goal.getJobType() != null) {
            // The general XP goal has a null job, so completing it pays money but adds no job XP.
            jobManager.addXp(playerId, goal.getJobType(), goal.getRewardXP());
        }

        // getPlayer returns null for an offline player, so the chat messages are skipped while the
        // rewards above have already been granted.
        Player player = Bukkit.getPlayer(playerId);
        if (player != null) {
            // The § sequences are Minecraft legacy formatting codes: §a green, §l bold, §7 gray,
            // §e yellow, §f white.
            player.sendMessage("§a§l✔ Daily Goal Completed!");
            player.sendMessage("§7" + goal.getDescription());
            // "%.0f" rounds each reward to a whole number for display, so a reward of 42.5 would
            // print as 42 or 43 rather than with decimals.
            player.sendMessage("§eRewards: §f$" + String.format("%.0f", goal.getRewardMoney()) + 
                             " §7+ §a" + String.format("%.0f", goal.getRewardXP()) + " XP");
        }
        
        // Notify AchievementManager
        if (achievementManager != null) {
            // Fires once for each completed goal, before the check for whether the whole list is
            // done.
            achievementManager.onDailyGoalComplete(playerId);
            
            // Check if all goals are now complete
            List<DailyGoal> goals = playerGoals.get(playerId);
            // The goal just completed already reports as done, so finishing the last open goal
            // triggers the all-complete call exactly once; the isEmpty guard matters because
            // allMatch returns true on an empty stream.
            if (goals != null && !goals.isEmpty()) {
                boolean allComplete = goals.stream().allMatch(DailyGoal::isCompleted);
                if (allComplete) {
                    achievementManager.onAllDailyGoalsComplete(playerId);
                }
            }
        }
    }
    
    /**
     * Also runs the daily reset, so asking for a count on a new day can regenerate and save the
     * list as a side effect.
     */
    public int getCompletedCount(UUID playerId) {
        return (int) getPlayerGoals(playerId).stream()
            .filter(DailyGoal::isCompleted)
            .count();
    }
    
    /**
     * Returns 0 only for a player whose list is empty, such as a player without jobs.
     */
    public int getTotalGoals(UUID playerId) {
        return getPlayerGoals(playerId).size();
    }
    
    /**
     * Drops only the in-memory state and saves nothing, so call saveGoals first to keep today's
     * progress; afterwards the next access regenerates unless loadGoals restores the saved list
     * first.
     */
    public void clearPlayer(UUID playerId) {
        playerGoals.remove(playerId);
        lastReset.remove(playerId);
    }
}
