/*
 * Loads a table of XP values per job and action key from one JSON file per JobType, and answers
 * lookups against those tables. The constructor makes the rewards folder and loads every job. For
 * each job, a missing file is first written from the built-in defaults and then read back, so
 * defaults reach memory only through the file. All state lives in jobRewards, which loading fills
 * and reloadRewards empties and refills. Lookups return 0 when a job or an action has no value.
 */
package JP.elreRo.rewards;

import JP.elreRo.job.JobType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class JobRewardsManager {

    /**
     * Subfolder named "rewards" inside the given data folder; every job file is resolved against
     * it.
     */
    private final File rewardsFolder;
    /**
     * Pretty printing puts each key on its own line in the default files, which keeps them
     * readable for hand editing.
     */
    private final Gson gson;
    private final Logger logger;
    /**
     * One entry per JobType after a load, holding that job's action-to-XP map. A value can be an
     * empty map after a failed read, or null when a file holds only the JSON literal null.
     */
    private final Map<JobType, Map<String, Double>> jobRewards;

    /**
     * Loading happens in the constructor, so the tables are ready as soon as the object exists.
     * The result of mkdirs is not checked. If the folder cannot be made, writing and reading each
     * file fail, and every job ends up with an empty map.
     */
    public JobRewardsManager(File dataFolder, Logger logger) {
        this.rewardsFolder = new File(dataFolder, "rewards");
        this.gson = new GsonBuilder().setPrettyPrinting().create();
        this.logger = logger;
        this.jobRewards = new HashMap<>();

        // mkdirs also creates any missing parent folders of dataFolder.
        if (!rewardsFolder.exists()) {
            rewardsFolder.mkdirs();
        }

        loadAllRewards();
    }

    private void loadAllRewards() {
        // Walks every enum constant in declaration order. Each pass calls loadRewards, which puts
        // an entry in both its success and failure paths.
        for (JobType jobType : JobType.values()) {
            // The file name is the lower-cased constant name, so BEAST_MASTER maps to
            // beast_master.json.
            File rewardFile = new File(rewardsFolder, jobType.name().toLowerCase() + ".json");

            // Defaults are written only when the file is absent. An existing file is never
            // overwritten, so hand edits survive both restarts and reloadRewards.
            if (!rewardFile.exists()) {
                createDefaultRewards(jobType, rewardFile);
            }

            loadRewards(jobType, rewardFile);
        }

        // The count includes jobs that fell back to an empty map, so it does not reveal failed
        // loads; the per-job warnings do.
        logger.info("Loaded rewards for " + jobRewards.size() + " job types");
    }

    /**
     * Reads one job's file and stores the result in jobRewards, replacing any previous entry for
     * that job.
     */
    private void loadRewards(JobType jobType, File file) {
        // If the file could not be created earlier, opening it throws FileNotFoundException, which
        // is an IOException. That case, and a hand-edited file that is not valid JSON or holds a
        // value that is not a number, fall into the catch below and leave an empty map, so the
        // job still has an entry.
        try (Reader reader = new FileReader(file)) {
            // The TypeToken keeps the generic type at runtime, so Gson builds string keys and
            // Double values. A JSON integer such as 3 is read as 3.0.
            Type type = new TypeToken<Map<String, Double>>(){}.getType();
            // A file whose whole content is the JSON literal null yields null here. That null is
            // stored as is, and getXpForAction's null check covers it.
            Map<String, Double> rewards = gson.fromJson(reader, type);
            jobRewards.put(jobType, rewards);
        } catch (IOException | JsonParseException | NumberFormatException e) {
            logger.warning("Failed to load rewards for " + jobType.name() + ": " + e.getMessage());
            jobRewards.put(jobType, new HashMap<>());
        }
    }

    /**
     * Writes the built-in table for one job. A write failure is only logged. The caller still goes
     * on to loadRewards, whose catch then leaves an empty map if the file cannot be read.
     */
    private void createDefaultRewards(JobType jobType, File file) {
        Map<String, Double> rewards = getDefaultRewards(jobType);

        // FileWriter creates or truncates the file and uses the platform's default charset. The
        // try-with-resources closes and flushes it even when toJson throws.
        try (Writer writer = new FileWriter(file)) {
            // Key order in the written file follows HashMap iteration, not the order of the put
            // calls in getDefaultRewards.
            gson.toJson(rewards, writer);
        } catch (IOException e) {
            logger.warning("Failed to create default rewards file for " + jobType.name());
        }
    }

    /**
     * Looks up the XP for an action key under one job. Keys match exactly, including case. For
     * example, MINER with "DIAMOND_ORE" gives 15.0 from the default file, while "diamond_ore" or
     * an absent key gives 0.0.
     */
    public double getXpForAction(JobType jobType, String action) {
        Map<String, Double> rewards = jobRewards.get(jobType);
        // Covers both a job with no entry and a job whose stored map is null, so a caller never
        // sees an exception for those cases.
        if (rewards == null) return 0;
        return rewards.getOrDefault(action, 0.0);
    }

    /**
     * Builds a new map on every call, so a caller may change the result freely. Keys are
     * upper-case strings and are scoped per job. The same key can carry different values under
     * different jobs, for example STONE is 1.0 for MINER and 0.5 for BUILDER.
     */
    private Map<String, Double> getDefaultRewards(JobType jobType) {
        Map<String, Double> rewards = new HashMap<>();

        // There is no default branch. Any JobType constant without a case here gets an empty map,
        // which is written to its file as an empty JSON object.
        switch (jobType) {
            case MINER:
                rewards.put("STONE", 1.0); rewards.put("DEEPSLATE", 1.2);
                rewards.put("GRANITE", 1.0); rewards.put("DIORITE", 1.0); rewards.put("ANDESITE", 1.0);
                rewards.put("TUFF", 1.2); rewards.put("CALCITE", 1.5);
                rewards.put("COAL_ORE", 3.0); rewards.put("DEEPSLATE_COAL_ORE", 3.5);
                rewards.put("IRON_ORE", 5.0); rewards.put("DEEPSLATE_IRON_ORE", 5.5);
                rewards.put("COPPER_ORE", 4.0); rewards.put("DEEPSLATE_COPPER_ORE", 4.5);
                rewards.put("GOLD_ORE", 7.0); rewards.put("DEEPSLATE_GOLD_ORE", 7.5);
                rewards.put("NETHER_GOLD_ORE", 6.0);
                rewards.put("REDSTONE_ORE", 6.0); rewards.put("DEEPSLATE_REDSTONE_ORE", 6.5);
                rewards.put("LAPIS_ORE", 6.0); rewards.put("DEEPSLATE_LAPIS_ORE", 6.5);
                rewards.put("DIAMOND_ORE", 15.0); rewards.put("DEEPSLATE_DIAMOND_ORE", 16.0);
                rewards.put("EMERALD_ORE", 20.0); rewards.put("DEEPSLATE_EMERALD_ORE", 22.0);
                rewards.put("ANCIENT_DEBRIS", 50.0);
                rewards.put("NETHER_QUARTZ_ORE", 4.0);
                rewards.put("OBSIDIAN", 8.0); rewards.put("CRYING_OBSIDIAN", 10.0);
                rewards.put("NETHERRACK", 0.5); rewards.put("BASALT", 1.0); rewards.put("BLACKSTONE", 1.2);
                rewards.put("END_STONE", 2.0);
                break;

            case FARMER:
                rewards.put("WHEAT", 2.0); rewards.put("CARROT", 2.0); rewards.put("POTATO", 2.0);
                rewards.put("BEETROOT", 3.0); rewards.put("MELON", 4.0); rewards.put("PUMPKIN", 4.0);
                rewards.put("SUGAR_CANE", 2.5); rewards.put("COCOA_BEANS", 3.5);
                rewards.put("SWEET_BERRIES", 3.0); rewards.put("GLOW_BERRIES", 3.5);
                rewards.put("NETHER_WART", 5.0); rewards.put("BAMBOO", 1.5);
                rewards.put("KELP", 2.0); rewards.put("SEA_PICKLE", 3.0);
                rewards.put("BROWN_MUSHROOM", 2.5); rewards.put("RED_MUSHROOM", 2.5);
                rewards.put("CRIMSON_FUNGUS", 4.0); rewards.put("WARPED_FUNGUS", 4.0);
                break;

            case LUMBERJACK:
                rewards.put("OAK_LOG", 2.0); rewards.put("BIRCH_LOG", 2.5); rewards.put("SPRUCE_LOG", 2.5);
                rewards.put("JUNGLE_LOG", 3.0); rewards.put("ACACIA_LOG", 3.0); rewards.put("DARK_OAK_LOG", 3.5);
                rewards.put("MANGROVE_LOG", 3.5); rewards.put("CHERRY_LOG", 4.0);
                rewards.put("CRIMSON_STEM", 5.0); rewards.put("WARPED_STEM", 5.0);
                rewards.put("STRIPPED_OAK_LOG", 2.2); rewards.put("STRIPPED_BIRCH_LOG", 2.7);
                rewards.put("STRIPPED_SPRUCE_LOG", 2.7); rewards.put("STRIPPED_JUNGLE_LOG", 3.2);
                rewards.put("STRIPPED_ACACIA_LOG", 3.2); rewards.put("STRIPPED_DARK_OAK_LOG", 3.7);
                rewards.put("STRIPPED_MANGROVE_LOG", 3.7); rewards.put("STRIPPED_CHERRY_LOG", 4.2);
                rewards.put("STRIPPED_CRIMSON_STEM", 5.2); rewards.put("STRIPPED_WARPED_STEM", 5.2);
                rewards.put("OAK_WOOD", 2.5); rewards.put("BIRCH_WOOD", 3.0); rewards.put("SPRUCE_WOOD", 3.0);
                rewards.put("JUNGLE_WOOD", 3.5); rewards.put("ACACIA_WOOD", 3.5); rewards.put("DARK_OAK_WOOD", 4.0);
                rewards.put("MANGROVE_WOOD", 4.0); rewards.put("CHERRY_WOOD", 4.5);
                rewards.put("CRIMSON_HYPHAE", 5.5); rewards.put("WARPED_HYPHAE", 5.5);
                break;

            case FISHERMAN:
                // Several keys here are not fish. Every key is an ordinary string, so
                // getXpForAction credits whatever key the caller passes, as long as it is present.
                rewards.put("COD", 3.0); rewards.put("SALMON", 4.0); rewards.put("TROPICAL_FISH", 5.0);
                rewards.put("PUFFERFISH", 6.0);
                // BOW is worth 12.0 here but 8.0 under BLACKSMITH, because each job reads only its
                // own table.
                rewards.put("BOW", 12.0); rewards.put("ENCHANTED_BOOK", 15.0); rewards.put("NAME_TAG", 10.0);
                rewards.put("SADDLE", 12.0); rewards.put("NAUTILUS_SHELL", 8.0); rewards.put("LILY_PAD", 2.0);
                rewards.put("BOWL", 1.0); rewards.put("LEATHER", 2.0); rewards.put("LEATHER_BOOTS", 3.0);
                rewards.put("ROTTEN_FLESH", 1.0); rewards.put("STICK", 0.5); rewards.put("STRING", 1.0);
                rewards.put("FISHING_ROD", 5.0); rewards.put("BONE", 2.0); rewards.put("INK_SAC", 3.0);
                rewards.put("TRIPWIRE_HOOK", 4.0);
                break;

            case HUNTER:
                rewards.put("ZOMBIE", 5.0); rewards.put("SKELETON", 5.0); rewards.put("SPIDER", 4.0);
                rewards.put("CAVE_SPIDER", 6.0); rewards.put("CREEPER", 6.0); rewards.put("ENDERMAN", 10.0);
                rewards.put("BLAZE", 12.0); rewards.put("WITHER_SKELETON", 15.0); rewards.put("PHANTOM", 8.0);
                rewards.put("PIGLIN", 6.0); rewards.put("PIGLIN_BRUTE", 12.0); rewards.put("ZOMBIFIED_PIGLIN", 5.0);
                rewards.put("HOGLIN", 10.0); rewards.put("ZOGLIN", 12.0); rewards.put("GHAST", 15.0);
                rewards.put("MAGMA_CUBE", 7.0); rewards.put("SLIME", 5.0); rewards.put("WITCH", 10.0);
                rewards.put("VEX", 8.0); rewards.put("VINDICATOR", 10.0); rewards.put("EVOKER", 15.0);
                rewards.put("PILLAGER", 8.0); rewards.put("RAVAGER", 20.0); rewards.put("DROWNED", 6.0);
                rewards.put("HUSK", 5.0); rewards.put("STRAY", 5.0); rewards.put("GUARDIAN", 12.0);
                rewards.put("ELDER_GUARDIAN", 25.0); rewards.put("SHULKER", 18.0);
                rewards.put("ENDERMITE", 4.0); rewards.put("SILVERFISH", 3.0);
                break;

            case BUILDER:
                // This table shares block names with MINER, such as STONE and BLACKSTONE, but with
                // its own values. Changing one job's file does not affect the other.
                rewards.put("STONE", 0.5); rewards.put("STONE_BRICKS", 1.0); rewards.put("BRICKS", 2.0);
                rewards.put("NETHER_BRICKS", 1.5); rewards.put("RED_NETHER_BRICKS", 2.0); rewards.put("QUARTZ_BLOCK", 3.0);
                rewards.put("TERRACOTTA", 2.0); rewards.put("WHITE_TERRACOTTA", 2.5); rewards.put("ORANGE_TERRACOTTA", 2.5);
                rewards.put("MAGENTA_TERRACOTTA", 2.5); rewards.put("LIGHT_BLUE_TERRACOTTA", 2.5); rewards.put("YELLOW_TERRACOTTA", 2.5);
                rewards.put("LIME_TERRACOTTA", 2.5); rewards.put("PINK_TERRACOTTA", 2.5); rewards.put("GRAY_TERRACOTTA", 2.5);
                rewards.put("LIGHT_GRAY_TERRACOTTA", 2.5); rewards.put("CYAN_TERRACOTTA", 2.5); rewards.put("PURPLE_TERRACOTTA", 2.5);
                rewards.put("BLUE_TERRACOTTA", 2.5); rewards.put("BROWN_TERRACOTTA", 2.5); rewards.put("GREEN_TERRACOTTA", 2.5);
                rewards.put("RED_TERRACOTTA", 2.5); rewards.put("BLACK_TERRACOTTA", 2.5);
                rewards.put("WHITE_CONCRETE", 3.0); rewards.put("ORANGE_CONCRETE", 3.0); rewards.put("MAGENTA_CONCRETE", 3.0);
                rewards.put("LIGHT_BLUE_CONCRETE", 3.0); rewards.put("YELLOW_CONCRETE", 3.0); rewards.put("LIME_CONCRETE", 3.0);
                rewards.put("PINK_CONCRETE", 3.0); rewards.put("GRAY_CONCRETE", 3.0); rewards.put("LIGHT_GRAY_CONCRETE", 3.0);
                rewards.put("CYAN_CONCRETE", 3.0); rewards.put("PURPLE_CONCRETE", 3.0); rewards.put("BLUE_CONCRETE", 3.0);
                rewards.put("BROWN_CONCRETE", 3.0); rewards.put("GREEN_CONCRETE", 3.0); rewards.put("RED_CONCRETE", 3.0);
                rewards.put("BLACK_CONCRETE", 3.0); rewards.put("PRISMARINE", 3.5); rewards.put("PRISMARINE_BRICKS", 4.0);
                rewards.put("DARK_PRISMARINE", 4.0); rewards.put("BLACKSTONE", 2.5); rewards.put("POLISHED_BLACKSTONE", 3.0);
                rewards.put("POLISHED_BLACKSTONE_BRICKS", 3.5); rewards.put("PURPUR_BLOCK", 3.0); rewards.put("END_STONE_BRICKS", 3.0);
                rewards.put("SANDSTONE", 1.5); rewards.put("RED_SANDSTONE", 1.5); rewards.put("SMOOTH_STONE", 1.0);
                rewards.put("COBBLESTONE", 0.5); rewards.put("MOSSY_COBBLESTONE", 1.0); rewards.put("GLASS", 1.5);
                rewards.put("GLOWSTONE", 4.0); rewards.put("SEA_LANTERN", 5.0);
                break;

            case BLACKSMITH:
                rewards.put("WOODEN_SWORD", 3.0); rewards.put("WOODEN_PICKAXE", 3.0); rewards.put("WOODEN_AXE", 3.0);
                rewards.put("WOODEN_SHOVEL", 2.0); rewards.put("WOODEN_HOE", 2.0); rewards.put("STONE_SWORD", 4.0);
                rewards.put("STONE_PICKAXE", 4.0); rewards.put("STONE_AXE", 4.0); rewards.put("STONE_SHOVEL", 3.0);
                rewards.put("STONE_HOE", 3.0); rewards.put("IRON_SWORD", 8.0); rewards.put("IRON_PICKAXE", 8.0);
                rewards.put("IRON_AXE", 8.0); rewards.put("IRON_SHOVEL", 6.0); rewards.put("IRON_HOE", 6.0);
                rewards.put("GOLDEN_SWORD", 7.0); rewards.put("GOLDEN_PICKAXE", 7.0); rewards.put("GOLDEN_AXE", 7.0);
                rewards.put("GOLDEN_SHOVEL", 5.0); rewards.put("GOLDEN_HOE", 5.0); rewards.put("DIAMOND_SWORD", 15.0);
                rewards.put("DIAMOND_PICKAXE", 15.0); rewards.put("DIAMOND_AXE", 15.0); rewards.put("DIAMOND_SHOVEL", 12.0);
                rewards.put("DIAMOND_HOE", 12.0); rewards.put("NETHERITE_SWORD", 30.0); rewards.put("NETHERITE_PICKAXE", 30.0);
                rewards.put("NETHERITE_AXE", 30.0); rewards.put("NETHERITE_SHOVEL", 25.0); rewards.put("NETHERITE_HOE", 25.0);
                rewards.put("LEATHER_HELMET", 4.0); rewards.put("LEATHER_CHESTPLATE", 6.0); rewards.put("LEATHER_LEGGINGS", 5.0);
                rewards.put("LEATHER_BOOTS", 3.0); rewards.put("CHAINMAIL_HELMET", 6.0); rewards.put("CHAINMAIL_CHESTPLATE", 8.0);
                rewards.put("CHAINMAIL_LEGGINGS", 7.0); rewards.put("CHAINMAIL_BOOTS", 5.0); rewards.put("IRON_HELMET", 10.0);
                rewards.put("IRON_CHESTPLATE", 12.0); rewards.put("IRON_LEGGINGS", 11.0); rewards.put("IRON_BOOTS", 8.0);
                rewards.put("GOLDEN_HELMET", 8.0); rewards.put("GOLDEN_CHESTPLATE", 10.0); rewards.put("GOLDEN_LEGGINGS", 9.0);
                rewards.put("GOLDEN_BOOTS", 6.0); rewards.put("DIAMOND_HELMET", 18.0); rewards.put("DIAMOND_CHESTPLATE", 20.0);
                rewards.put("DIAMOND_LEGGINGS", 19.0); rewards.put("DIAMOND_BOOTS", 15.0); rewards.put("NETHERITE_HELMET", 35.0);
                rewards.put("NETHERITE_CHESTPLATE", 40.0); rewards.put("NETHERITE_LEGGINGS", 38.0); rewards.put("NETHERITE_BOOTS", 30.0);
                // BOW appears both here and under FISHERMAN. The tables are independent, so the
                // two values can be tuned separately in their files.
                rewards.put("SHIELD", 10.0); rewards.put("BOW", 8.0); rewards.put("CROSSBOW", 10.0); rewards.put("TRIDENT", 25.0);
                rewards.put("SHEARS", 5.0); rewards.put("FLINT_AND_STEEL", 4.0);
                break;

            case ENCHANTER:
                // ENCHANTED_BOOK has the same value, 15.0, here and under FISHERMAN, but only by
                // coincidence of the two tables.
                rewards.put("ENCHANTED_BOOK", 15.0); rewards.put("BOOK", 3.0); rewards.put("BOOKSHELF", 5.0);
                break;

            case MERCHANT:
                // These keys name tiers and events rather than items. A caller must pass exactly
                // these strings, for example TRADE_TIER_3 for 12.0.
                rewards.put("TRADE_TIER_1", 5.0); rewards.put("TRADE_TIER_2", 8.0); rewards.put("TRADE_TIER_3", 12.0);
                rewards.put("TRADE_TIER_4", 18.0); rewards.put("TRADE_TIER_5", 25.0); rewards.put("EMERALD", 5.0);
                break;

            case EXPLORER:
                // Event-style keys again. DISTANCE_1000 and STRUCTURE_FOUND earn XP only if a
                // caller looks up those exact strings.
                rewards.put("BIOME_DISCOVERY", 25.0); rewards.put("DISTANCE_1000", 10.0); rewards.put("STRUCTURE_FOUND", 50.0);
                break;

            case ALCHEMIST:
                // NETHER_WART gives 4.0 here against 5.0 under FARMER, and PUFFERFISH gives 4.0
                // here against 6.0 under FISHERMAN.
                rewards.put("NETHER_WART", 4.0); rewards.put("GLOWSTONE_DUST", 3.0); rewards.put("REDSTONE", 2.0);
                rewards.put("FERMENTED_SPIDER_EYE", 4.0); rewards.put("BLAZE_POWDER", 5.0); rewards.put("MAGMA_CREAM", 4.5);
                rewards.put("SUGAR", 2.0); rewards.put("GLISTERING_MELON_SLICE", 3.5); rewards.put("SPIDER_EYE", 3.0);
                rewards.put("GHAST_TEAR", 6.0); rewards.put("RABBIT_FOOT", 5.0); rewards.put("PUFFERFISH", 4.0);
                rewards.put("TURTLE_HELMET", 8.0); rewards.put("PHANTOM_MEMBRANE", 6.0); rewards.put("DRAGON_BREATH", 10.0);
                rewards.put("POTION", 8.0); rewards.put("SPLASH_POTION", 10.0); rewards.put("LINGERING_POTION", 12.0);
                rewards.put("GLASS_BOTTLE", 1.0); rewards.put("BREWING_STAND", 5.0); rewards.put("CAULDRON", 4.0);
                break;

            case EXCAVATOR:
                rewards.put("DIRT", 1.0); rewards.put("GRASS_BLOCK", 1.0); rewards.put("COARSE_DIRT", 1.2);
                rewards.put("PODZOL", 1.5); rewards.put("MYCELIUM", 1.5); rewards.put("ROOTED_DIRT", 1.3);
                rewards.put("MUD", 1.2); rewards.put("MUDDY_MANGROVE_ROOTS", 1.5); rewards.put("SAND", 2.0);
                rewards.put("RED_SAND", 2.0); rewards.put("GRAVEL", 2.5); rewards.put("CLAY", 3.0);
                rewards.put("SOUL_SAND", 3.5); rewards.put("SOUL_SOIL", 3.0); rewards.put("SNOW", 1.0);
                rewards.put("SNOW_BLOCK", 1.5); rewards.put("POWDER_SNOW", 1.8); rewards.put("ICE", 2.0);
                rewards.put("PACKED_ICE", 2.5); rewards.put("BLUE_ICE", 3.0); rewards.put("SUSPICIOUS_SAND", 5.0);
                rewards.put("SUSPICIOUS_GRAVEL", 5.0);
                break;

            case BEAST_MASTER:
                rewards.put("WOLF", 8.0); rewards.put("CAT", 7.0); rewards.put("HORSE", 10.0);
                rewards.put("DONKEY", 9.0); rewards.put("MULE", 9.0); rewards.put("LLAMA", 8.0);
                rewards.put("PARROT", 6.0); rewards.put("FOX", 7.0); rewards.put("OCELOT", 7.0);
                rewards.put("PANDA", 12.0); rewards.put("POLAR_BEAR", 10.0); rewards.put("COW", 3.0);
                rewards.put("SHEEP", 3.0); rewards.put("PIG", 3.0); rewards.put("CHICKEN", 2.0);
                rewards.put("RABBIT", 4.0); rewards.put("MOOSHROOM", 5.0); rewards.put("GOAT", 4.0);
                rewards.put("AXOLOTL", 8.0); rewards.put("TURTLE", 6.0); rewards.put("BEE", 5.0);
                rewards.put("FROG", 4.0); rewards.put("STRIDER", 7.0);
                break;

            case ASSASSIN:
                // The keys shared with HUNTER each carry a higher value here, for example ZOMBIE
                // 6.0 against 5.0.
                rewards.put("ZOMBIE", 6.0); rewards.put("SKELETON", 6.0); rewards.put("SPIDER", 5.0);
                rewards.put("CAVE_SPIDER", 7.0); rewards.put("CREEPER", 7.0); rewards.put("ENDERMAN", 12.0);
                rewards.put("BLAZE", 14.0); rewards.put("WITHER_SKELETON", 18.0); rewards.put("PHANTOM", 10.0);
                rewards.put("PIGLIN", 7.0); rewards.put("PIGLIN_BRUTE", 15.0); rewards.put("ZOMBIFIED_PIGLIN", 6.0);
                rewards.put("HOGLIN", 12.0); rewards.put("ZOGLIN", 14.0); rewards.put("GHAST", 18.0);
                rewards.put("MAGMA_CUBE", 8.0); rewards.put("SLIME", 6.0); rewards.put("WITCH", 12.0);
                rewards.put("VEX", 10.0); rewards.put("VINDICATOR", 12.0); rewards.put("EVOKER", 18.0);
                rewards.put("PILLAGER", 10.0); rewards.put("RAVAGER", 25.0); rewards.put("DROWNED", 7.0);
                rewards.put("HUSK", 6.0); rewards.put("STRAY", 6.0); rewards.put("GUARDIAN", 14.0);
                rewards.put("ELDER_GUARDIAN", 30.0); rewards.put("SHULKER", 22.0); rewards.put("ENDERMITE", 5.0);
                // PLAYER, WARDEN, WITHER and ENDER_DRAGON appear only in this job's defaults, so
                // other jobs return 0 for them unless their files are edited.
                rewards.put("SILVERFISH", 4.0); rewards.put("PLAYER", 15.0); rewards.put("WARDEN", 100.0);
                // These are the largest default values of any job, for example ENDER_DRAGON at
                // 1000.0.
                rewards.put("WITHER", 500.0); rewards.put("ENDER_DRAGON", 1000.0);
                break;
        }

        // On every path the returned map is non-null, so createDefaultRewards always has something
        // to serialize.
        return rewards;
    }

    /**
     * Rereads every file from disk. A file deleted since the last load is recreated from defaults,
     * while edited files are read as they now stand.
     */
    public void reloadRewards() {
        // Clearing first drops entries for jobs that fail to load. Between this line and the end
        // of loading, any lookup finds no entry and returns 0.
        jobRewards.clear();
        loadAllRewards();
    }
}
