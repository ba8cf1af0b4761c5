/*
 * Builds a fixed table of milestone rewards for each job type at construction, then pays out the
 * entries a player passes when a job levels up. initializeMilestones fills milestoneRewards once
 * and calls createJobTool to place tier 1 to 5 tools in the table. grantMilestoneRewards walks the
 * levels gained and hands each stored reward to grantReward. grantReward switches on the reward
 * type to give items, deposit money through the EconomyManager, or announce a perk or ability.
 * Nothing in this class changes the table after construction; getJobMilestones exposes it to
 * callers.
 */
package JP.elreRo.rewards;

import JP.elreRo.economy.EconomyManager;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Manager for all milestone rewards across all jobs and levels
 */
public class RewardManager {

    /**
     * Maps job type to milestone level to the rewards given at that level. Only the listed levels
     * (5, 10, 15, 20, 25, 30, 40, 50, 60, 75, 90, 100) appear as keys.
     */
    private final Map<JobType, Map<Integer, List<MilestoneReward>>> milestoneRewards;
    /**
     * Consulted at every MONEY payout, so whether the economy is enabled is checked at grant time,
     * not at construction.
     */
    private final EconomyManager economyManager;

    public RewardManager(EconomyManager economyManager) {
        this.economyManager = economyManager;
        this.milestoneRewards = new HashMap<>();
        // Runs last, so the economy reference is set and the map exists before the table is
        // filled.
        initializeMilestones();
    }

    /**
     * Initialize all predefined milestone rewards
     */
    private void initializeMilestones() {
        // Every job type gets the same levels and money amounts; only the tool items differ,
        // because createJobTool picks the material from the job. Tools are built here once per job
        // and tier, not when a reward is granted, and each level's list is a fixed-size
        // Arrays.asList.
        for (JobType jobType : JobType.values()) {
            Map<Integer, List<MilestoneReward>> rewards = new HashMap<>();

            // Level 5
            rewards.put(5, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(5, jobType, 250.0),
                MilestoneReward.MilestoneRewardBuilder.createPerkUnlock(5, jobType, "Novice Perk")
            ));

            // Level 10
            rewards.put(10, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createPerkUnlock(10, jobType, "Apprentice Perk"),
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(10, jobType, 750.0),
                MilestoneReward.MilestoneRewardBuilder.createToolUnlock(10, jobType, createJobTool(jobType, 1))
            ));

            // Level 15
            rewards.put(15, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(15, jobType, 1200.0)
            ));

            // Level 20
            rewards.put(20, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createPerkUnlock(20, jobType, "Adept Perk"),
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(20, jobType, 2000.0)
            ));

            // Level 25
            rewards.put(25, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createToolUnlock(25, jobType, createJobTool(jobType, 2)),
                MilestoneReward.MilestoneRewardBuilder.createAbilityUnlock(25, jobType, "Journeyman Ability"),
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(25, jobType, 3500.0)
            ));

            // Level 30
            rewards.put(30, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(30, jobType, 5000.0)
            ));

            // Level 40
            rewards.put(40, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createPerkUnlock(40, jobType, "Expert Perk"),
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(40, jobType, 8000.0)
            ));

            // Level 50
            rewards.put(50, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createAbilityUnlock(50, jobType, "Advanced Ability"),
                MilestoneReward.MilestoneRewardBuilder.createToolUnlock(50, jobType, createJobTool(jobType, 3)),
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(50, jobType, 12000.0)
            ));

            // Level 60
            rewards.put(60, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(60, jobType, 15000.0)
            ));

            // Level 75
            rewards.put(75, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createPerkUnlock(75, jobType, "Master Perk"),
                MilestoneReward.MilestoneRewardBuilder.createToolUnlock(75, jobType, createJobTool(jobType, 4)),
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(75, jobType, 25000.0)
            ));

            // Level 90
            rewards.put(90, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(90, jobType, 35000.0),
                MilestoneReward.MilestoneRewardBuilder.createAbilityUnlock(90, jobType, "Elite Ability")
            ));

            // Level 100
            rewards.put(100, Arrays.asList(
                MilestoneReward.MilestoneRewardBuilder.createPerkUnlock(100, jobType, "Legendary Perk"),
                MilestoneReward.MilestoneRewardBuilder.createToolUnlock(100, jobType, createJobTool(jobType, 5)),
                MilestoneReward.MilestoneRewardBuilder.createAbilityUnlock(100, jobType, "Ultimate Ability"),
                MilestoneReward.MilestoneRewardBuilder.createMoneyReward(100, jobType, 50000.0)
            ));

            milestoneRewards.put(jobType, rewards);
        }
    }

    /**
     * Grant all milestone rewards for a level up
     */
    public void grantMilestoneRewards(Player player, Job job, int oldLevel) {
        // A job type with no table returns here, and nothing is granted or announced.
        Map<Integer, List<MilestoneReward>> jobRewards = milestoneRewards.get(job.getType());
        if (jobRewards == null) {
            return;
        }

        // Check for milestones from old level to new level
        for (int level = oldLevel + 1; level <= job.getLevel(); level++) {
            // Levels from oldLevel+1 up to job.getLevel() inclusive are checked in ascending
            // order, so a jump over several milestones pays all of them. Example: oldLevel 8 and a
            // new level of 26 visits 9 through 26 and grants 10, 15, 20 and 25, in that order. If
            // the job level is not above oldLevel, nothing runs.
            if (jobRewards.containsKey(level)) {
                List<MilestoneReward> rewards = jobRewards.get(level);

                // Grant all rewards at this milestone
                for (MilestoneReward reward : rewards) {
                    // Rewards go out in list order; at level 10 the perk line comes before the
                    // money and tool lines.
                    grantReward(player, reward);
                }

                // Send milestone message
                player.sendMessage("§6§l[ElreRo] §aMilestone Reached! §7Level " + level);
                // Both milestone lines follow that level's reward lines and are sent once for each
                // milestone reached.
                player.sendMessage("§7You have received your milestone rewards!");
            }
        }
    }

    /**
     * Grant a single reward to player
     */
    private void grantReward(Player player, MilestoneReward reward) {
        // Each case casts getRewardData to the type it expects (ItemStack, Double or String). The
        // stored data must match its reward type, or the cast throws ClassCastException.
        switch (reward.getRewardType()) {
            case ITEM -> {
                ItemStack item = (ItemStack) reward.getRewardData();
                // Bukkit's addItem returns the stacks that did not fit, keyed by argument index,
                // so a full inventory leaves the rest on the ground instead of discarding it.
                var overflow = player.getInventory().addItem(item);

                // Drop items that didn't fit
                for (var leftover : overflow.values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), leftover);
                }

                // Reports the full stack amount and material enum name, for example "+ 3x
                // DIAMOND", even when part of the stack was dropped.
                player.sendMessage("§a+ " + item.getAmount() + "x " + item.getType().name());
            }

            case MONEY -> {
                // Unboxes the stored Double. With the economy disabled, nothing is deposited and
                // no line is sent for this reward.
                double amount = (Double) reward.getRewardData();
                if (economyManager.isEnabled()) {
                    economyManager.deposit(player, amount);
                    player.sendMessage("§a+ " + economyManager.format(amount));
                }
            }

            case TOOL_UNLOCK -> {
                ItemStack tool = (ItemStack) reward.getRewardData();
                // Any leftover stacks are handled the same way as in the ITEM case.
                var overflow = player.getInventory().addItem(tool);

                // Drop items that didn't fit
                for (var leftover : overflow.values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), leftover);
                }

                // The display name read here is the one createJobTool sets on the tool.
                player.sendMessage("§6§lNew Tool Unlocked! §f" + tool.getItemMeta().getDisplayName());
            }

            case PERK_UNLOCK -> {
                // Perk and ability rewards only send a chat line; this class records no unlock
                // state for them.
                String perkName = (String) reward.getRewardData();
                player.sendMessage("§d§lPerk Unlocked! §f" + perkName);
            }

            case ABILITY_UNLOCK -> {
                String abilityName = (String) reward.getRewardData();
                player.sendMessage("§b§lAbility Unlocked! §f" + abilityName);
            }
        }
    }

    /**
     * Create a job-specific tool based on job type and tier
     */
    private ItemStack createJobTool(JobType jobType, int tier) {
        // The tier picks both the name prefix and the material; initializeMilestones uses tiers 1
        // to 5 at levels 10, 25, 50, 75 and 100.
        Material material;
        // String prefix based on tier
        String tierName = switch (tier) {
            case 1 -> "Apprentice";
            case 2 -> "Journeyman";
            case 3 -> "Expert";
            case 4 -> "Master";
            case 5 -> "Legendary";
            // Any tier outside 1 to 5 gets the name Basic.
            default -> "Basic";
        };

        // Select tool material based on job type
        material = switch (jobType) {
            // Materials step up at tier 2 (iron), tier 3 (diamond) and tier 5 (netherite), so
            // tiers 3 and 4 share diamond, and tier 1 or below gives stone. Example: a MINER tool
            // at tier 4, granted at level 75, is a DIAMOND_PICKAXE.
            case MINER -> tier >= 5 ? Material.NETHERITE_PICKAXE :
                         tier >= 3 ? Material.DIAMOND_PICKAXE :
                         tier >= 2 ? Material.IRON_PICKAXE : Material.STONE_PICKAXE;

            case LUMBERJACK -> tier >= 5 ? Material.NETHERITE_AXE :
                              tier >= 3 ? Material.DIAMOND_AXE :
                              tier >= 2 ? Material.IRON_AXE : Material.STONE_AXE;

            case FARMER -> tier >= 5 ? Material.NETHERITE_HOE :
                          tier >= 3 ? Material.DIAMOND_HOE :
                          tier >= 2 ? Material.IRON_HOE : Material.STONE_HOE;

            case EXCAVATOR -> tier >= 5 ? Material.NETHERITE_SHOVEL :
                             tier >= 3 ? Material.DIAMOND_SHOVEL :
                             tier >= 2 ? Material.IRON_SHOVEL : Material.STONE_SHOVEL;

            // The fishing rod ignores tier; only its name, lore and enchantments change.
            case FISHERMAN -> Material.FISHING_ROD;

            case HUNTER, ASSASSIN -> tier >= 5 ? Material.NETHERITE_SWORD :
                                    tier >= 3 ? Material.DIAMOND_SWORD :
                                    tier >= 2 ? Material.IRON_SWORD : Material.STONE_SWORD;

            // Job types not listed above get a stick.
            default -> Material.STICK;
        };

        ItemStack tool = new ItemStack(material);
        // Changes made on meta reach the item only when setItemMeta writes it back at the end.
        // Example display name: a tier 2 tool reads "Journeyman", then the job's display name,
        // then "Tool".
        ItemMeta meta = tool.getItemMeta();

        // Set display name
        meta.setDisplayName("§6§l" + tierName + " " + jobType.getDisplayName() + " Tool");

        // Set lore
        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§8┌──────────────────┐");
        lore.add("§8│ §6Job: §f" + jobType.getDisplayName() + "    §8│");
        lore.add("§8│ §6Tier: §f" + tier + " - " + tierName + " §8│");
        lore.add("§8└──────────────────┘");
        lore.add("");
        lore.add("§7Soulbound tool that grows");
        lore.add("§7with your job progression!");
        meta.setLore(lore);

        // Add enchantments based on tier
        // Example with tier 1: effLevel = min(1+3, 5) = 4 and unbreakLevel = min(1+2, 3) = 3. From
        // tier 2 upward, Efficiency is capped at 5. Unbreaking is already at its cap of 3 from
        // tier 1.
        int effLevel = Math.min(tier + 3, 5);
        int unbreakLevel = Math.min(tier + 2, 3);
        // Passing true lets addEnchant ignore Bukkit's level limits; the levels set here stay
        // within the vanilla maximums either way.
        meta.addEnchant(Enchantment.EFFICIENCY, effLevel, true);
        meta.addEnchant(Enchantment.UNBREAKING, unbreakLevel, true);

        if (tier >= 3) {
            // Fortune rises from level 1 at tier 3 to level 3 at tier 5.
            meta.addEnchant(Enchantment.FORTUNE, tier - 2, true);
        }

        if (tier >= 5) {
            // Mending is added only at tier 5 and above.
            meta.addEnchant(Enchantment.MENDING, 1, true);
        }

        tool.setItemMeta(meta);
        return tool;
    }

    /**
     * Get milestone information for a job
     */
    public Map<Integer, List<MilestoneReward>> getJobMilestones(JobType jobType) {
        // A known type returns the live table, so a caller's changes alter future payouts. An
        // unknown type gets a fresh empty map that is not stored.
        return milestoneRewards.getOrDefault(jobType, new HashMap<>());
    }
}
