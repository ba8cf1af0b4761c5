/*
 * Defines the fixed catalogue of job achievements, each carrying a display title, a description,
 * an icon material and the XP and money it grants when unlocked. The thresholds that unlock each
 * entry are not stored here; they are checked elsewhere against progress counters, levels and
 * event calls, and the rewards are read from these constants when an achievement is granted.
 */
package JP.elreRo.achievements;

import org.bukkit.Material;

/**
 * Each constant passes, in order, the display title, the description, the icon, the XP reward and
 * the money reward. For every constant the money reward is exactly half the XP reward, so LEVEL_50
 * grants 500 XP and 250 money.
 */
public enum Achievement {
    // Job Milestones
    FIRST_JOB("First Steps", "Join your first job", Material.LEATHER_BOOTS, 100, 50),
    /**
     * The numbers in the description text are for display only; the unlock thresholds must be kept
     * in step with them by hand.
     */
    THREE_JOBS("Jack of All Trades", "Have 3 jobs at once", Material.IRON_BOOTS, 200, 100),

    // Level Milestones
    LEVEL_10("Rising Star", "Reach level 10 in any job", Material.IRON_INGOT, 150, 75),
    LEVEL_25("Getting Good", "Reach level 25 in any job", Material.GOLD_INGOT, 300, 150),
    LEVEL_50("Halfway There", "Reach level 50 in any job", Material.DIAMOND, 500, 250),
    LEVEL_75("Near Master", "Reach level 75 in any job", Material.EMERALD, 750, 375),
    LEVEL_100("Mastery", "Reach level 100 in any job", Material.NETHER_STAR, 1000, 500),

    // Prestige Milestones
    FIRST_PRESTIGE("Prestige Beginner", "Prestige for the first time", Material.BEACON, 500, 250),
    FIVE_PRESTIGE("Prestige Veteran", "Reach 5 total prestige", Material.END_CRYSTAL, 1000, 500),
    TEN_PRESTIGE("Prestige Legend", "Reach 10 total prestige", Material.DRAGON_EGG, 2000, 1000),

    // Money Milestones
    EARN_1K("Pocket Money", "Earn $1,000 total from jobs", Material.GOLD_NUGGET, 100, 50),
    EARN_10K("Getting Rich", "Earn $10,000 total from jobs", Material.GOLD_INGOT, 250, 125),
    EARN_100K("Wealthy", "Earn $100,000 total from jobs", Material.GOLD_BLOCK, 500, 250),
    EARN_1M("Millionaire", "Earn $1,000,000 from jobs", Material.DIAMOND_BLOCK, 1000, 500),

    // XP Milestones
    XP_10K("XP Collector", "Earn 10,000 total XP", Material.EXPERIENCE_BOTTLE, 100, 50),
    XP_100K("XP Hoarder", "Earn 100,000 total XP", Material.EXPERIENCE_BOTTLE, 250, 125),
    XP_1M("XP Master", "Earn 1,000,000 total XP", Material.EXPERIENCE_BOTTLE, 500, 250),

    // Activity Milestones
    BLOCKS_1K("Block Breaker", "Break 1,000 blocks", Material.STONE_PICKAXE, 100, 50),
    BLOCKS_10K("Block Destroyer", "Break 10,000 blocks", Material.IRON_PICKAXE, 200, 100),
    BLOCKS_100K("Block Demolisher", "Break 100,000 blocks", Material.DIAMOND_PICKAXE, 400, 200),

    KILLS_100("Hunter Initiate", "Kill 100 mobs", Material.IRON_SWORD, 100, 50),
    KILLS_1K("Hunter Expert", "Kill 1,000 mobs", Material.DIAMOND_SWORD, 250, 125),
    KILLS_10K("Hunter Legend", "Kill 10,000 mobs", Material.NETHERITE_SWORD, 500, 250),

    FISH_100("Fisherman Hobby", "Catch 100 fish", Material.FISHING_ROD, 100, 50),
    FISH_1K("Fisherman Pro", "Catch 1,000 fish", Material.COD, 250, 125),

    CROPS_1K("Farmer Start", "Harvest 1,000 crops", Material.WHEAT, 100, 50),
    CROPS_10K("Farmer Expert", "Harvest 10,000 crops", Material.HAY_BLOCK, 250, 125),

    // Daily Goal Milestones
    COMPLETE_DAILY("Daily Worker", "Complete a daily goal", Material.CLOCK, 50, 25),
    COMPLETE_ALL_DAILY("Daily Perfectionist", "Complete all daily goals in one day", Material.GOLDEN_APPLE, 300, 150),

    // Synergy Milestones
    USE_SYNERGY("Combo Starter", "Activate a job synergy", Material.NETHER_STAR, 150, 75),
    THREE_SYNERGIES("Combo Master", "Have 3 synergies active", Material.END_CRYSTAL, 400, 200),

    // Booster Milestones
    BUY_BOOSTER("Boosted", "Purchase a booster", Material.FIREWORK_ROCKET, 100, 50),
    // Marketplace Milestones
    MARKETPLACE_SELL("Entrepreneur", "Sell on the marketplace", Material.EMERALD, 150, 75),
    MARKETPLACE_BUY("Shopper", "Buy from the marketplace", Material.EMERALD_BLOCK, 150, 75);

    /**
     * The display title shown to players, which is separate from the constant identifier returned
     * by name(); saved data uses the identifier, so renaming a constant stops saved unlocks of it
     * from loading.
     */
    private final String name;
    private final String description;
    private final Material icon;
    /**
     * The XP reward is split evenly across a player's jobs when granted, so it may be fractional
     * per job.
     */
    private final double xpReward;
    /**
     * The money reward is paid only when the economy integration reports itself enabled.
     */
    private final double moneyReward;

    /**
     * All five values are fixed at class load and never change, so every player receives the same
     * rewards for a given achievement.
     */
    Achievement(String name, String description, Material icon, double xpReward, double moneyReward) {
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.xpReward = xpReward;
        this.moneyReward = moneyReward;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public Material getIcon() { return icon; }
    public double getXpReward() { return xpReward; }
    public double getMoneyReward() { return moneyReward; }
}
