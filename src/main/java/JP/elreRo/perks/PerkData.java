/*
 * Holds a fixed catalogue of perks, one ordered list per JobType, built once by the static
 * initializer when the class loads. Each Perk is an immutable record of display text, an icon
 * Material, a PerkType, level limits and a linear scaling rule. getValueAtLevel computes the
 * scaled number, and getEffectDesc turns it into a label whose form depends on the perk's
 * ScaleType. Callers read the table either by job through getPerksForJob or by id across all jobs
 * through getPerk. The map is written only during class initialization inside this class.
 */
package JP.elreRo.perks;

import JP.elreRo.job.JobType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

/**
 * Contains predefined perks for each job type with scalable levels.
 */
public class PerkData {

    /**
     * Only stored and returned through getType; nothing in this class behaves differently for
     * passive and active perks.
     */
    public enum PerkType {
        PASSIVE, ACTIVE
    }

    /**
     * Chooses how getEffectDesc formats a perk's scaled value; POTION_AMP is the one case where
     * the label ignores the stored base and per-level values and uses the level tier instead.
     */
    public enum ScaleType {
        PERCENT, DURATION, BLOCKS, RADIUS, SECONDS, POTION_AMP
    }

    /**
     * Each value is the list built by one initializer below, kept in the order its perks are
     * added; since the static block fills it, every lookup sees the full table once the class has
     * loaded.
     */
    private static final Map<JobType, List<Perk>> JOB_PERKS = new HashMap<>();

    static {
        // Each call builds a fresh list and puts it under one JobType; a job with no initializer
        // here has no entry, and getPerksForJob then falls back to an empty list.
        initializeMinerPerks();
        initializeFarmerPerks();
        initializeLumberjackPerks();
        initializeFishermanPerks();
        initializeHunterPerks();
        initializeBuilderPerks();
        initializeBlacksmithPerks();
        initializeEnchanterPerks();
        initializeMerchantPerks();
        initializeExplorerPerks();
        initializeAlchemistPerks();
        initializeExcavatorPerks();
        initializeBeastMasterPerks();
        initializeAssassinPerks();
    }

    private static void initializeMinerPerks() {
        List<Perk> perks = new ArrayList<>();
        // Constructor arguments are positional: id, display name, description, requiredLevel,
        // icon, type, maxLevel, costPerLevel, baseValue, valuePerLevel, scaleType; this POTION_AMP
        // perk's label comes from the level tier, so its base of 1.0 and step of 0.0 never reach
        // the text.
        perks.add(
                new Perk("miner_haste", "Mining Haste", "Gain Haste while mining", 10, Material.GOLDEN_PICKAXE,
                        PerkType.PASSIVE, 5, 1, 1.0, 0.0, ScaleType.POTION_AMP));
        // DURATION grows by 100 per level: level 1 shows "200 ticks", level 3 gives 200 + 2 * 100
        // = 400, and level 5 gives 600.
        perks.add(
                new Perk("miner_night_vision", "Night Vision", "See clearly in dark caves", 25, Material.ENDER_EYE,
                        PerkType.PASSIVE, 5, 1, 200.0, 100.0, ScaleType.DURATION));
        perks.add(new Perk("miner_auto_smelt", "Auto Smelt", "Chance to auto-smelt ores", 30, Material.BLAST_FURNACE,
                PerkType.PASSIVE, 5, 1, 20.0, 20.0, ScaleType.PERCENT));
        perks.add(new Perk("miner_vein_bonus", "Vein Bonus", "Extra drops from ore veins", 40, Material.DIAMOND,
                PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("miner_ore_vision", "Ore Vision", "Nearby ores glow briefly", 45,
                Material.SPECTRAL_ARROW, PerkType.ACTIVE, 5, 1, 2.0, 2.0, ScaleType.SECONDS));
        // BLOCKS scale linearly from 4, so level 3 gives 4 + 2 * 4 = 12 blocks and level 5 gives
        // 20.
        perks.add(new Perk("miner_vein", "Vein Miner", "Mine connected ores at once", 60,
                Material.DIAMOND_PICKAXE, PerkType.ACTIVE, 5, 1, 4.0, 4.0, ScaleType.BLOCKS));
        // Putting a second list under the same key would replace this one, so each job has exactly
        // one initializer.
        JOB_PERKS.put(JobType.MINER, perks);
    }

    private static void initializeFarmerPerks() {
        List<Perk> perks = new ArrayList<>();
        perks.add(new Perk("farmer_growth", "Green Thumb", "Crops near you grow faster", 10, Material.BONE_MEAL,
                PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(new Perk("farmer_replant", "Auto Replant", "Chance to auto-replant crops", 20, Material.WHEAT_SEEDS,
                PerkType.PASSIVE, 5, 1, 20.0, 20.0, ScaleType.PERCENT));
        // With base 1.0 and step 0.0, every level casts to radius 1 and displays "3x3 area".
        perks.add(new Perk("farmer_mega", "Mega Harvest", "Harvest larger area at once", 35, Material.DIAMOND_HOE,
                PerkType.ACTIVE, 5, 1, 1.0, 0.0, ScaleType.RADIUS));
        perks.add(
                new Perk("farmer_seeds", "Seed Saver", "Extra seeds from harvesting", 40, Material.WHEAT_SEEDS,
                        PerkType.PASSIVE, 5, 1, 25.0, 15.0, ScaleType.PERCENT));
        // A step of 1.0 widens the area: level 1 shows 3x3, and level 5 has value 5 and shows
        // 11x11.
        perks.add(new Perk("farmer_instant", "Instant Growth", "Right-click to grow crops", 55,
                Material.GOLDEN_CARROT, PerkType.ACTIVE, 5, 1, 1.0, 1.0, ScaleType.RADIUS));
        JOB_PERKS.put(JobType.FARMER, perks);
    }

    private static void initializeLumberjackPerks() {
        List<Perk> perks = new ArrayList<>();
        // Base and step are both 0, so getValueAtLevel is 0 at every level, yet the label still
        // rises by tier, reaching "Level III" at level 5.
        perks.add(
                new Perk("lumber_strength", "Mighty Chop", "Gain Strength while chopping", 10, Material.IRON_AXE,
                        PerkType.PASSIVE, 5, 1, 0.0, 0.0, ScaleType.POTION_AMP));
        perks.add(new Perk("lumber_sapling", "Sapling Drop", "Increased sapling drop rate", 20,
                Material.OAK_SAPLING, PerkType.PASSIVE, 5, 1, 20.0, 20.0, ScaleType.PERCENT));
        // Starts at 16 blocks and adds 8 per level, reaching 16 + 4 * 8 = 48 at level 5.
        perks.add(
                new Perk("lumber_feller", "Tree Feller", "Chop entire trees at once", 30, Material.DIAMOND_AXE,
                        PerkType.ACTIVE, 5, 1, 16.0, 8.0, ScaleType.BLOCKS));
        perks.add(new Perk("lumber_bark", "Bark Stripper", "Logs also drop stripped versions", 40,
                Material.STRIPPED_OAK_LOG, PerkType.PASSIVE, 5, 1, 15.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("lumber_replant", "Auto Plant", "Chance to auto-plant saplings", 50,
                Material.SPRUCE_SAPLING, PerkType.PASSIVE, 5, 1, 20.0, 20.0, ScaleType.PERCENT));
        JOB_PERKS.put(JobType.LUMBERJACK, perks);
    }

    private static void initializeFishermanPerks() {
        List<Perk> perks = new ArrayList<>();
        perks.add(
                new Perk("fish_breathing", "Water Breathing", "Breathe underwater longer", 10,
                        Material.PUFFERFISH, PerkType.PASSIVE, 5, 1, 200.0, 100.0, ScaleType.DURATION));
        perks.add(new Perk("fish_luck", "Lucky Catch", "Increased treasure chance", 25, Material.FISHING_ROD,
                PerkType.PASSIVE, 5, 1, 0.0, 0.0, ScaleType.POTION_AMP));
        perks.add(new Perk("fish_speed", "Quick Reel", "Fish bite faster", 30, Material.PRISMARINE_SHARD,
                PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("fish_angler", "Treasure Angler", "Better chance for treasure items", 40,
                Material.NAME_TAG, PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("fish_treasure", "Treasure Hunter", "Much better treasure chance", 50,
                Material.HEART_OF_THE_SEA, PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        JOB_PERKS.put(JobType.FISHERMAN, perks);
    }

    private static void initializeHunterPerks() {
        List<Perk> perks = new ArrayList<>();
        perks.add(new Perk("hunter_speed", "Swift Hunter", "Gain Speed while hunting", 10,
                Material.RABBIT_FOOT, PerkType.PASSIVE, 5, 1, 0.0, 0.0, ScaleType.POTION_AMP));
        // Unlike most percent perks, the base differs from the step: 30% at level 1, then 40%,
        // 50%, 60% and 70% at level 5.
        perks.add(new Perk("hunter_track", "Tracking", "Wounded mobs glow briefly", 25, Material.ENDER_EYE,
                PerkType.PASSIVE, 5, 1, 30.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("hunter_critical", "Critical Strike", "Increased crit chance", 30,
                Material.DIAMOND_SWORD, PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(new Perk("hunter_trophy", "Trophy Hunter", "Chance for mob head drops", 35,
                Material.SKELETON_SKULL, PerkType.PASSIVE, 5, 1, 2.0, 2.0, ScaleType.PERCENT));
        perks.add(new Perk("hunter_radar", "Mob Radar", "Nearby hostile mobs glow", 45, Material.COMPASS,
                PerkType.ACTIVE, 5, 1, 2.0, 2.0, ScaleType.SECONDS));
        perks.add(
                new Perk("hunter_execute", "Execute", "Bonus damage to low HP mobs", 55,
                        Material.NETHERITE_SWORD, PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        JOB_PERKS.put(JobType.HUNTER, perks);
    }

    private static void initializeBuilderPerks() {
        List<Perk> perks = new ArrayList<>();
        // DURATION from 100 in steps of 50, giving 300 ticks at level 5.
        perks.add(new Perk("builder_feather", "Featherweight", "Slow fall while placing blocks", 10,
                Material.FEATHER, PerkType.PASSIVE, 5, 1, 100.0, 50.0, ScaleType.DURATION));
        perks.add(new Perk("builder_reach", "Extended Reach", "Place blocks from further", 25,
                Material.SCAFFOLDING, PerkType.PASSIVE, 5, 1, 1.0, 1.0, ScaleType.BLOCKS));
        perks.add(new Perk("builder_saver", "Material Saver", "Chance to save blocks", 35, Material.CHEST,
                PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(new Perk("builder_scaffold", "Quick Scaffold", "Auto-place scaffolding above", 45,
                Material.SCAFFOLDING, PerkType.PASSIVE, 5, 1, 20.0, 20.0, ScaleType.PERCENT));
        // Same flat radius as the other RADIUS perks with step 0, so the label stays "3x3 area" at
        // every level.
        perks.add(new Perk("builder_multi", "Multi-Place", "Place larger areas at once", 55,
                Material.STONE_BRICKS, PerkType.ACTIVE, 5, 1, 1.0, 0.0, ScaleType.RADIUS));
        JOB_PERKS.put(JobType.BUILDER, perks);
    }

    private static void initializeBlacksmithPerks() {
        List<Perk> perks = new ArrayList<>();
        perks.add(new Perk("smith_durability", "Durability Master", "Crafted items last longer", 10,
                Material.ANVIL, PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(new Perk("smith_speed", "Quick Craft", "Bonus XP from crafting", 20,
                Material.CRAFTING_TABLE, PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(new Perk("smith_repair", "Expert Repair", "Cheaper anvil repairs", 30,
                Material.EXPERIENCE_BOTTLE, PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(
                new Perk("smith_saver", "Material Efficiency", "Chance to save materials", 40,
                        Material.IRON_INGOT, PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(
                new Perk("smith_master", "Master Smith", "Fire resistance while smithing", 55,
                        Material.NETHERITE_INGOT, PerkType.PASSIVE, 5, 1, 0.0, 0.0, ScaleType.POTION_AMP));
        JOB_PERKS.put(JobType.BLACKSMITH, perks);
    }

    private static void initializeEnchanterPerks() {
        List<Perk> perks = new ArrayList<>();
        perks.add(new Perk("ench_xp_save", "XP Retention", "Keep more XP on death", 10,
                Material.EXPERIENCE_BOTTLE, PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(new Perk("ench_better", "Better Enchants", "Higher enchant levels", 25,
                Material.ENCHANTED_BOOK, PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(new Perk("ench_cheap", "Efficient Enchanting", "Save lapis on enchants", 35,
                Material.LAPIS_LAZULI, PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("ench_extra", "Bonus Enchant", "Chance for extra enchant", 45,
                Material.ENCHANTING_TABLE, PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(new Perk("ench_extract", "Enchant Extract", "Remove enchants safely", 60,
                Material.GRINDSTONE, PerkType.ACTIVE, 5, 1, 20.0, 20.0, ScaleType.PERCENT));
        JOB_PERKS.put(JobType.ENCHANTER, perks);
    }

    private static void initializeMerchantPerks() {
        List<Perk> perks = new ArrayList<>();
        // Small steps of 2 give 2% at level 1 and 10% at level 5.
        perks.add(new Perk("merch_discount", "Haggler", "Discount on trades", 10, Material.EMERALD,
                PerkType.PASSIVE, 5, 1, 2.0, 2.0, ScaleType.PERCENT));
        perks.add(new Perk("merch_rep", "Good Reputation", "Villagers like you more", 20, Material.POPPY,
                PerkType.PASSIVE, 5, 1, 0.0, 0.0, ScaleType.POTION_AMP));
        perks.add(new Perk("merch_finder", "Trade Finder", "See best trades nearby", 30, Material.SPYGLASS,
                PerkType.ACTIVE, 5, 1, 5.0, 5.0, ScaleType.SECONDS));
        perks.add(new Perk("merch_refresh", "Stock Refresh", "Faster villager restock", 40, Material.CLOCK,
                PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("merch_master", "Master Trader", "Gain luck while trading", 55,
                Material.EMERALD_BLOCK, PerkType.PASSIVE, 5, 1, 0.0, 0.0, ScaleType.POTION_AMP));
        JOB_PERKS.put(JobType.MERCHANT, perks);
    }

    private static void initializeExplorerPerks() {
        List<Perk> perks = new ArrayList<>();
        perks.add(new Perk("explore_terrain", "Rough Terrain", "No slowdown on difficult blocks", 10,
                Material.SOUL_SAND, PerkType.PASSIVE, 5, 1, 20.0, 20.0, ScaleType.PERCENT));
        perks.add(new Perk("explore_jump", "Parkour Pro", "Gain Jump Boost", 25, Material.SLIME_BALL,
                PerkType.PASSIVE, 5, 1, 0.0, 0.0, ScaleType.POTION_AMP));
        perks.add(new Perk("explore_nofall", "Safe Landing", "Reduced fall damage", 30, Material.FEATHER,
                PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("explore_map", "Map Reveal", "Maps fill faster", 40, Material.FILLED_MAP,
                PerkType.PASSIVE, 5, 1, 20.0, 20.0, ScaleType.PERCENT));
        perks.add(new Perk("explore_treasure", "Treasure Sense", "Buried treasure glows", 50,
                Material.HEART_OF_THE_SEA, PerkType.ACTIVE, 5, 1, 2.0, 2.0, ScaleType.SECONDS));
        JOB_PERKS.put(JobType.EXPLORER, perks);
    }

    private static void initializeAlchemistPerks() {
        List<Perk> perks = new ArrayList<>();
        perks.add(new Perk("alch_duration", "Lasting Potions", "Potions last longer", 10, Material.POTION,
                PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(
                new Perk("alch_efficient", "Efficient Brewing", "Save ingredients", 25, Material.NETHER_WART,
                        PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        perks.add(new Perk("alch_splash", "Splash Expert", "Larger splash radius", 35, Material.SPLASH_POTION,
                PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("alch_instant", "Instant Brew", "Potions brew faster", 45, Material.BREWING_STAND,
                PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("alch_double", "Double Brew", "Chance for bonus potions", 55,
                Material.DRAGON_BREATH, PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        JOB_PERKS.put(JobType.ALCHEMIST, perks);
    }

    private static void initializeExcavatorPerks() {
        List<Perk> perks = new ArrayList<>();
        perks.add(new Perk("excav_sense", "Dirt Sense", "Find clay and flint while digging", 10,
                Material.CLAY_BALL, PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("excav_treasure", "Treasure Finder", "Find buried items", 25,
                Material.GOLD_NUGGET, PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        // Flat radius again: every level of this perk shows "3x3 area".
        perks.add(new Perk("excav_3x3", "Excavate", "Dig larger area at once", 35,
                Material.DIAMOND_SHOVEL, PerkType.ACTIVE, 5, 1, 1.0, 0.0, ScaleType.RADIUS));
        perks.add(new Perk("excav_xray", "Ground Vision", "See ores through dirt", 45, Material.SPYGLASS,
                PerkType.ACTIVE, 5, 1, 2.0, 2.0, ScaleType.SECONDS));
        perks.add(new Perk("excav_arch", "Archaeologist", "Find pottery and armor trims", 50, Material.BRUSH,
                PerkType.PASSIVE, 5, 1, 3.0, 3.0, ScaleType.PERCENT));
        JOB_PERKS.put(JobType.EXCAVATOR, perks);
    }

    private static void initializeBeastMasterPerks() {
        List<Perk> perks = new ArrayList<>();
        perks.add(new Perk("beast_tame", "Quick Tame", "Faster taming", 10, Material.BONE, PerkType.PASSIVE,
                5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("beast_health", "Pet Health", "Pets have more HP", 20, Material.GOLDEN_APPLE,
                PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("beast_breed", "Breeding Expert", "Faster breeding", 30, Material.WHEAT,
                PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(
                new Perk("beast_call", "Animal Call", "Summon nearby pets", 40, Material.GOAT_HORN,
                        PerkType.ACTIVE, 5, 1, 5.0, 5.0, ScaleType.BLOCKS));
        perks.add(
                new Perk("beast_twins", "Twin Birth", "Chance for twin animals", 50, Material.EGG,
                        PerkType.PASSIVE, 5, 1, 5.0, 5.0, ScaleType.PERCENT));
        JOB_PERKS.put(JobType.BEAST_MASTER, perks);
    }

    private static void initializeAssassinPerks() {
        List<Perk> perks = new ArrayList<>();
        perks.add(new Perk("assassin_meld", "Shadow Meld", "Mobs detect you less while sneaking", 10,
                Material.BLACK_WOOL, PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("assassin_back", "Backstab", "Bonus damage from behind", 20, Material.IRON_SWORD,
                PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        perks.add(new Perk("assassin_crit", "Lethal Strike", "Increased crit damage", 30,
                Material.DIAMOND_SWORD, PerkType.PASSIVE, 5, 1, 10.0, 10.0, ScaleType.PERCENT));
        // DURATION of 40 ticks at level 1, rising by 20 to 120 ticks at level 5.
        perks.add(
                new Perk("assassin_invis", "Shadow Cloak", "Brief invisibility on kill", 40,
                        Material.FERMENTED_SPIDER_EYE, PerkType.PASSIVE, 5, 1, 40.0, 20.0, ScaleType.DURATION));
        // 10% at level 1 rising by 5 per level to 30% at level 5.
        perks.add(new Perk("assassin_mark", "Mark Target", "Marked enemies take more damage", 50,
                Material.TARGET, PerkType.ACTIVE, 5, 1, 10.0, 5.0, ScaleType.PERCENT));
        // Its requiredLevel of 65 is the highest in the table; the value rises slowly, by 2 per
        // level, from 10% to 18% at level 5.
        perks.add(
                new Perk("assassin_execute", "Assassinate", "Execute low HP targets", 65,
                        Material.NETHERITE_SWORD, PerkType.ACTIVE, 5, 1, 10.0, 2.0, ScaleType.PERCENT));
        JOB_PERKS.put(JobType.ASSASSIN, perks);
    }

    /**
     * For a job with an entry this returns the list stored in the map; for a job without one, or
     * for null, which HashMap lookups accept, it returns a new empty list on each call, so changes
     * made to that list are not kept.
     */
    public static List<Perk> getPerksForJob(JobType jobType) {
        return JOB_PERKS.getOrDefault(jobType, new ArrayList<>());
    }

    /**
     * Scans every job's list in turn and returns the first perk whose id equals perkId exactly,
     * with case counting; the order of jobs follows HashMap iteration, which is unspecified. A
     * null or unknown id matches nothing and yields null, so callers must check the result.
     */
    public static Perk getPerk(String perkId) {
        for (List<Perk> perks : JOB_PERKS.values()) {
            for (Perk perk : perks) {
                if (perk.getId().equals(perkId)) {
                    return perk;
                }
            }
        }
        return null;
    }

    /**
     * Every field is final and set only in the constructor, so one instance can be handed to any
     * number of callers without changing.
     */
    public static class Perk {
        private final String id;
        private final String name;
        private final String description;
        /**
         * Stored and returned as given; nothing in this class compares it with anything.
         */
        private final int requiredLevel;
        private final Material icon;
        private final PerkType type;
        /**
         * Every perk defined above passes 5 here and 1 for costPerLevel; neither value is read by
         * the scaling methods below.
         */
        private final int maxLevel;
        private final int costPerLevel;
        /**
         * baseValue is the value at level 1, and valuePerLevel is added once for each level above
         * 1.
         */
        private final double baseValue;
        private final double valuePerLevel;
        private final ScaleType scaleType;

        /**
         * Arguments are stored as passed, with no checks.
         */
        public Perk(String id, String name, String description, int requiredLevel, Material icon, PerkType type,
                int maxLevel, int costPerLevel, double baseValue, double valuePerLevel,
                ScaleType scaleType) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.requiredLevel = requiredLevel;
            this.icon = icon;
            this.type = type;
            this.maxLevel = maxLevel;
            this.costPerLevel = costPerLevel;
            this.baseValue = baseValue;
            this.valuePerLevel = valuePerLevel;
            this.scaleType = scaleType;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public int getRequiredLevel() {
            return requiredLevel;
        }

        public Material getIcon() {
            return icon;
        }

        public PerkType getType() {
            return type;
        }

        public int getMaxLevel() {
            return maxLevel;
        }

        public int getCostPerLevel() {
            return costPerLevel;
        }

        public double getBaseValue() {
            return baseValue;
        }

        public double getValuePerLevel() {
            return valuePerLevel;
        }

        public ScaleType getScaleType() {
            return scaleType;
        }

        /**
         * Linear scale with a floor: zero or negative levels give 0, and the level is not compared
         * with maxLevel here, so a larger level keeps extending the line. For example,
         * miner_auto_smelt (base 20, step 20) at level 4 gives 20 + 3 * 20 = 80.
         */
        public double getValueAtLevel(int level) {
            if (level <= 0) {
                return 0;
            }
            return baseValue + (level - 1) * valuePerLevel;
        }

        /**
         * Maps a level to a potion amplifier tier by fixed bands, independent of baseValue and
         * valuePerLevel. Levels 1 and 2 give 0, levels 3 and 4 give 1, and 5 and above give 2;
         * zero and negative levels also give 0.
         */
        public int getPotionAmplifier(int level) {
            if (level <= 0) {
                return 0;
            }
            if (level <= 2) {
                return 0;
            }
            if (level <= 4) {
                return 1;
            }
            return 2;
        }

        /**
         * Builds the label shown for a level; zero or negative levels return "Not unlocked" before
         * any scaling is done.
         */
        public String getEffectDesc(int level) {
            if (level <= 0) {
                return "Not unlocked";
            }
            double value = getValueAtLevel(level);

            switch (scaleType) {
                case PERCENT:
                    // %.0f prints the value without decimals and %% adds a literal percent sign,
                    // so 15.0 becomes "15%".
                    return String.format("%.0f%%", value);
                case DURATION:
                    return String.format("%.0f ticks", value);
                case BLOCKS:
                    return String.format("%.0f blocks", value);
                case RADIUS:
                    // The cast truncates the value to a whole radius counted on each side of a
                    // centre block, so the side length is 2r + 1; radius 2 gives "5x5 area".
                    int rad = (int) value;
                    return (rad * 2 + 1) + "x" + (rad * 2 + 1) + " area";
                case SECONDS:
                    return String.format("%.0f seconds", value);
                case POTION_AMP:
                    // For potion perks the computed value is unused; the tier picks the numeral,
                    // so amplifier 0 appears as "Level I" and amplifier 2 appears as "Level III".
                    int amp = getPotionAmplifier(level);
                    String[] numerals = {"I", "II", "III"};
                    // Math.min keeps the index within the three numerals even if the tier were
                    // ever above 2.
                    return "Level " + numerals[Math.min(amp, 2)];
                default:
                    // All six ScaleType constants have a case above, so only a constant added
                    // later without its own case would reach this bare-number form.
                    return String.format("%.0f", value);
            }
        }
    }
}
