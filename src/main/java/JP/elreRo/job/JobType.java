/*
 * Lists the fourteen jobs a player can hold. Each one carries a display name, an item icon, a
 * colour-coded description and four perk labels. XP per action is not kept here: getXpForAction
 * asks one reward manager that all constants share. That manager is a static field, set through
 * setRewardsManager; until then every lookup yields 0.
 */
package JP.elreRo.job;

import JP.elreRo.rewards.JobRewardsManager;

import java.util.List;

import org.bukkit.Material;

public enum JobType {
    /**
     * Lookups by name match these constant names after upper-casing, or the display names with
     * case ignored. For example, "beast_master" and "beast master" both resolve to BEAST_MASTER.
     */
    MINER("Miner", Material.DIAMOND_PICKAXE, "§7Mine ores and stone to earn rewards", 
          List.of("Auto-smelt chance", "Ore vision", "Double drop chance", "Vein miner")),
    FARMER("Farmer", Material.DIAMOND_HOE, "§aGrow and harvest crops for profit", 
          List.of("Crop growth indicators", "Auto-replant", "Mega harvest", "Green thumb")),
    LUMBERJACK("Lumberjack", Material.DIAMOND_AXE, "§2Cut down trees and gather wood", 
          List.of("Tree feller", "Sapling auto-plant", "Bonus wood drops", "Leaf shredder")),
    FISHERMAN("Fisherman", Material.FISHING_ROD, "§bCatch fish and treasure from water", 
          List.of("Treasure hunter", "Fast catch", "Lucky fisher", "Deep sea master")),
    HUNTER("Hunter", Material.BOW, "§cHunt mobs and collect drops", 
          List.of("Double loot", "Mob radar", "Critical hunter", "Headshot master")),
    BUILDER("Builder", Material.BRICKS, "§ePlace blocks and construct structures", 
          List.of("Fast place", "Material saver", "Blueprint vision", "Architect's eye")),
    BLACKSMITH("Blacksmith", Material.ANVIL, "§8Craft and repair tools and armor", 
          List.of("Durability master", "Enhanced crafting", "Efficiency boost", "Repair expert")),
    ENCHANTER("Enchanter", Material.ENCHANTING_TABLE, "§dEnchant items and brew potions", 
          List.of("Better enchants", "XP retention", "Potion master", "Mystic infusion")),
    MERCHANT("Merchant", Material.EMERALD, "§2Trade with villagers and players", 
          List.of("Better deals", "Trade finder", "Haggler", "Economy master")),
    EXPLORER("Explorer", Material.COMPASS, "§6Explore the world and discover biomes", 
          List.of("Speed boost", "Map revealer", "Treasure sense", "Pathfinder")),
    ALCHEMIST("Alchemist", Material.BREWING_STAND, "§5Master the art of brewing and chemistry", 
          List.of("Potion efficiency", "Instant brew", "Effect amplifier", "Splash master")),
    EXCAVATOR("Excavator", Material.GOLDEN_SHOVEL, "§eDig and uncover hidden treasures", 
          List.of("Speed digger", "Treasure finder", "Sand master", "Gravel fortune")),
    BEAST_MASTER("Beast Master", Material.BONE, "§6Tame and breed animals", 
          List.of("Fast taming", "Breeding bonus", "Animal whisperer", "Mount speed")),
    ASSASSIN("Assassin", Material.IRON_SWORD, "§4Strike from the shadows", 
          List.of("Backstab damage", "Silent step", "Critical master", "Shadow cloak"));

    private final String displayName;
    private final Material icon;
    private final String description;
    /**
     * Built with List.of, so the list handed out by getPerks cannot be modified by callers.
     */
    private final List<String> perks;

    // Static reference to reward manager for XP lookups
    private static JobRewardsManager rewardsManager;

    JobType(String displayName, Material icon, String description, List<String> perks) {
        this.displayName = displayName;
        this.icon = icon;
        this.description = description;
        this.perks = perks;
    }

    /**
     * A single static reference serves every constant, and each call replaces the previous manager
     * for all of them.
     */
    public static void setRewardsManager(JobRewardsManager manager) {
        rewardsManager = manager;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Material getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getPerks() {
        return perks;
    }

    /**
     * Get the XP reward for a specific action based on configured rewards
     */
    public double getXpForAction(String action) {
        // Returns 0 rather than failing while no manager has been set, so XP lookups made before
        // setup award nothing.
        if (rewardsManager == null) return 0;
        return rewardsManager.getXpForAction(this, action);
    }
}
