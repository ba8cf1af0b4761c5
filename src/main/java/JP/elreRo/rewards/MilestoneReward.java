/*
 * Holds one reward granted at a level of a job type: a kind tag from RewardType plus an untyped
 * payload whose Java type depends on that kind. The nested factory methods fix the pairing: ITEM
 * and TOOL_UNLOCK carry an ItemStack, MONEY a boxed Double, PERK_UNLOCK and ABILITY_UNLOCK a
 * String. Readers must switch on getRewardType before casting getRewardData.
 */
package JP.elreRo.rewards;

import JP.elreRo.job.JobType;

import org.bukkit.inventory.ItemStack;

public class MilestoneReward {

    private final int level;
    private final JobType jobType;
    private final RewardType rewardType;
    private final Object rewardData; // Can be ItemStack, Double (money), String (perk name), etc.

    public MilestoneReward(int level, JobType jobType, RewardType rewardType, Object rewardData) {
        this.level = level;
        this.jobType = jobType;
        this.rewardType = rewardType;
        this.rewardData = rewardData;
    }

    public int getLevel() {
        return level;
    }

    public JobType getJobType() {
        return jobType;
    }

    public RewardType getRewardType() {
        return rewardType;
    }

    public Object getRewardData() {
        return rewardData;
    }

    /**
     * MULTIPLIER has no factory below, so such a reward can only be built through the public
     * constructor, with a payload of the caller's choosing.
     */
    public enum RewardType {
        ITEM,
        MONEY,
        PERK_UNLOCK,
        TOOL_UNLOCK,
        ABILITY_UNLOCK,
        MULTIPLIER
    }

    /**
     * Builder class for creating milestone rewards
     */
    public static class MilestoneRewardBuilder {

        public static MilestoneReward createItemReward(int level, JobType jobType, ItemStack item) {
            return new MilestoneReward(level, jobType, RewardType.ITEM, item);
        }

        public static MilestoneReward createMoneyReward(int level, JobType jobType, double amount) {
            // The double is autoboxed, so getRewardData returns a Double for this kind.
            return new MilestoneReward(level, jobType, RewardType.MONEY, amount);
        }

        public static MilestoneReward createPerkUnlock(int level, JobType jobType, String perkName) {
            return new MilestoneReward(level, jobType, RewardType.PERK_UNLOCK, perkName);
        }

        public static MilestoneReward createToolUnlock(int level, JobType jobType, ItemStack tool) {
            return new MilestoneReward(level, jobType, RewardType.TOOL_UNLOCK, tool);
        }

        public static MilestoneReward createAbilityUnlock(int level, JobType jobType, String abilityName) {
            return new MilestoneReward(level, jobType, RewardType.ABILITY_UNLOCK, abilityName);
        }
    }
}
