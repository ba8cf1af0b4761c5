package JP.elreRo.constants;

/**
 * Central constants for ElreRo
 */
public final class JobConstants {
    
    /**
     * Holds only static constants, so construction is blocked. Each nested group below does the
     * same with its own private constructor.
     */
    private JobConstants() {
        // Prevent instantiation
    }
    
    // ==================== XP Formulas ====================
    public static final class XP {
        /** Base XP for the level formula */
        public static final double BASE_XP = 100.0;
        
        /** XP multiplier per level (linear component) */
        public static final double LEVEL_MULTIPLIER = 50.0;
        
        /** XP multiplier for level squared (quadratic component) */
        public static final double LEVEL_SQUARE_MULTIPLIER = 10.0;
        
        /** Money earned per XP point */
        public static final double MONEY_PER_XP = 0.5;
        
        private XP() {}
    }
    
    // ==================== Level Thresholds ====================
    public static final class Levels {
        /** Maximum player level */
        public static final int MAX_LEVEL = 100;
        
        /** Minimum level to become a mentor */
        public static final int MIN_MENTOR_LEVEL = 50;
        
        /** Maximum level for student status */
        public static final int MAX_STUDENT_LEVEL = 25;
        
        /** Skill points awarded per level */
        public static final int SKILL_POINTS_PER_LEVEL = 1;
        
        private Levels() {}
    }
    
    // ==================== Prestige ====================
    public static final class Prestige {
        /** Maximum prestige level */
        public static final int MAX_PRESTIGE = 10;
        
        /** XP bonus per prestige level (10% per level) */
        public static final double PRESTIGE_MULTIPLIER = 0.1;
        
        private Prestige() {}
    }
    
    // ==================== Jobs ====================
    public static final class Jobs {
        /** Default maximum jobs per player */
        public static final int DEFAULT_MAX_JOBS = 3;
        
        /** Secondary job XP penalty (70% of normal) */
        public static final double SECONDARY_JOB_MULTIPLIER = 0.7;
        
        /** Job switch cooldown in seconds (5 minutes) */
        public static final long JOB_SWITCH_COOLDOWN_SECONDS = 300L;
        
        private Jobs() {}
    }
    
    // ==================== Perks ====================
    public static final class Perks {
        // Vanilla Effect Perks
        public static final int PERK_HASTE_LEVEL = 10;
        public static final int PERK_NIGHT_VISION_LEVEL = 25;
        public static final int PERK_STRENGTH_LEVEL = 25;
        public static final int PERK_WATER_BREATHING_LEVEL = 10;
        public static final int PERK_LUCK_LEVEL = 25;
        public static final int PERK_SPEED_LEVEL = 10;
        public static final int PERK_JUMP_BOOST_LEVEL = 25;
        
        // Gathering Perks
        public static final int PERK_AUTO_SMELT_LEVEL = 30;
        public static final int PERK_AUTO_REPLANT_LEVEL = 20;
        public static final int PERK_TREE_FELLER_LEVEL = 30;
        public static final int PERK_MEGA_HARVEST_LEVEL = 35;
        
        public static final int PERK_ORE_VISION_LEVEL = 45;
        public static final int PERK_DOUBLE_DROP_LEVEL_GATHERING = 40;
        public static final int PERK_DOUBLE_DROP_LEVEL_HUNTER = 35;
        
        // Perk Activation Chances
        public static final double PERK_DOUBLE_DROP_CHANCE_GATHERING = 0.15;
        public static final double PERK_DOUBLE_DROP_CHANCE_HUNTER = 0.20;
        
        private Perks() {}
    }
    
    // ==================== Anti-Exploit ====================
    public static final class AntiExploit {
        /** Maximum actions allowed per second */
        public static final long MAX_ACTIONS_PER_SECOND = 20L;
        
        /** Reset counter after this many milliseconds */
        public static final long RESET_AFTER_MILLISECONDS = 5000L;
        
        /** Time window for action counting (1 second) */
        public static final long ACTION_TIME_WINDOW_MILLISECONDS = 1000L;
        
        private AntiExploit() {}
    }
    
    // ==================== Explorer ====================
    public static final class Explorer {
        /** XP for discovering a new biome */
        public static final double NEW_BIOME_XP = 25.0;
        
        /** XP per distance unit traveled */
        public static final double DISTANCE_XP = 10.0;
        
        /** Distance threshold in blocks for XP calculation */
        public static final double DISTANCE_THRESHOLD = 1000.0;
        
        /** Chunk size in blocks */
        public static final int CHUNK_SIZE = 16;
        
        private Explorer() {}
    }
    
    // ==================== Mentorship ====================
    public static final class Mentorship {
        /** XP multiplier for students */
        public static final double STUDENT_BONUS_MULTIPLIER = 1.25;
        
        /** Mentor receives this percent of student's earnings */
        public static final double MENTOR_REWARD_PERCENT = 0.10;
        
        /** Maximum distance to mentor for benefits (in blocks) */
        public static final double MAX_MENTOR_DISTANCE = 50.0;
        
        private Mentorship() {}
    }
    
    // ==================== Fishing ====================
    public static final class Fishing {
        /** Base XP per fish caught */
        public static final double BASE_FISH_XP = 5.0;
        
        private Fishing() {}
    }
    
    // ==================== Enchanting ====================
    public static final class Enchanting {
        /** XP per level cost on enchanting table */
        public static final double XP_PER_LEVEL_COST = 10.0;
        
        private Enchanting() {}
    }
    
    // ==================== Brewing ====================
    public static final class Brewing {
        /** Base XP per potion brewed */
        public static final double BASE_BREW_XP = 8.0;
        
        private Brewing() {}
    }
    
    // ==================== Merchant ====================
    public static final class Merchant {
        /** Base XP per trade */
        public static final double BASE_TRADE_XP = 5.0;
        
        private Merchant() {}
    }
    
    // ==================== Synergies ====================
    public static final class Synergy {
        /** Triple Threat synergy bonus (15%) */
        public static final double TRIPLE_THREAT_BONUS = 0.15;
        
        /** Merchant Prince synergy bonus (20%) */
        public static final double MERCHANT_PRINCE_BONUS = 0.20;
        
        /** Nature's Harmony synergy multiplier (2x drops) */
        public static final double NATURE_HARMONY_DROP_MULTIPLIER = 2.0;
        
        /** Craftsman synergy save chance (10%) */
        public static final double CRAFTSMAN_SAVE_CHANCE = 0.10;
        
        /** Wilderness Expert synergy loot bonus (50%) */
        public static final double WILDERNESS_EXPERT_LOOT_BONUS = 0.50;
        
        /** Dual Harvest synergy chance (25%) */
        public static final double DUAL_HARVEST_CHANCE = 0.25;
        
        private Synergy() {}
    }
    
    // ==================== Growth/Farming ====================
    public static final class Growth {
        /** Growth radius for AOE farming */
        public static final int GROWTH_RADIUS = 5;
        
        /** Ticks between growth checks */
        public static final int GROWTH_CHECK_INTERVAL_TICKS = 100;
        
        /** Growth speed multiplier */
        public static final double GROWTH_SPEED_MULTIPLIER = 1.1;
        
        private Growth() {}
    }
}
