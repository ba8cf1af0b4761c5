package JP.elreRo.goals;

import JP.elreRo.job.JobType;

import java.util.Set;

/**
 * One of a player's daily goals: a count of one kind of action, optionally tied to a job and
 * narrowed to a set of target names (materials, entity types, biomes...).
 */
public class DailyGoal {

    private final GoalType type;
    /** Null for a general goal that counts actions from every job. */
    private final JobType jobType;
    private final int target;
    private final String description;
    private final double rewardMoney;
    private final double rewardXP;
    /** Null or empty means any target counts. */
    private final Set<String> targetFilters;
    /**
     * Starts at zero and not completed; only addProgress, setProgress and setCompleted change
     * these.
     */
    private int progress;
    private boolean completed;

    public DailyGoal(GoalType type, JobType jobType, int target, String description, double rewardMoney,
            double rewardXP) {
        this(type, jobType, target, description, rewardMoney, rewardXP, null);
    }

    public DailyGoal(GoalType type, JobType jobType, int target, String description, double rewardMoney,
            double rewardXP, Set<String> targetFilters) {
        this.type = type;
        this.jobType = jobType;
        this.target = target;
        this.description = description;
        this.rewardMoney = rewardMoney;
        this.rewardXP = rewardXP;
        this.targetFilters = targetFilters;
    }

    public GoalType getType() {
        return type;
    }

    public JobType getJobType() {
        return jobType;
    }

    public int getTarget() {
        return target;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stores the value as given, with no clamp to the target, and leaves completed as it is,
     * unlike addProgress.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Progress stops at the target; reaching it completes the goal.
     */
    public void addProgress(int amount) {
        // Clamped at the target, e.g. target 10, progress 8, add 5 gives 10. A negative amount
        // lowers progress, but a goal already completed stays completed, since nothing here clears
        // the flag.
        progress = Math.min(target, progress + amount);
        if (progress >= target) {
            completed = true;
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getDescription() {
        return description;
    }

    public double getRewardMoney() {
        return rewardMoney;
    }

    public double getRewardXP() {
        return rewardXP;
    }

    /** Progress on a 0 to 100 scale. */
    public double getProgressPercent() {
        // A target of zero or below reads as done, which also avoids dividing by zero. Example: 3
        // of 8 gives 37.5.
        return target <= 0 ? 100 : Math.min(100.0, progress * 100.0 / target);
    }

    public Set<String> getTargetFilters() {
        return targetFilters;
    }

    /**
     * A goal without filters matches any target. A filtered goal needs the exact name; a null
     * target never matches it (checked first, since Set.of(...).contains(null) throws).
     */
    public boolean matchesFilter(String target) {
        if (targetFilters == null || targetFilters.isEmpty()) {
            return true;
        }
        return target != null && targetFilters.contains(target);
    }

    public enum GoalType {
        BREAK_BLOCKS,
        PLACE_BLOCKS,
        HARVEST_CROPS,
        CATCH_FISH,
        KILL_MOBS,
        CRAFT_ITEMS,
        ENCHANT_ITEMS,
        BREW_POTIONS,
        TRADE_VILLAGERS,
        DISCOVER_BIOME,
        TRAVEL_DISTANCE,
        TAME_ANIMALS,
        BREED_ANIMALS,
        GAIN_XP
    }
}
