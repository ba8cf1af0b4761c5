/*
 * Runs one XP award from start to end. It multiplies the base XP by streak, event, synergy,
 * booster, seasonal and mentor factors and adds the result to the job. It then handles level-up
 * feedback and rewards, derives money from the final XP and deposits it, and updates daily goals,
 * statistics and achievements. Every manager is reached through the plugin, and the returned
 * XPResult reports what was granted.
 */
package JP.elreRo.util;

import JP.elreRo.ElreRo;
import JP.elreRo.achievements.AchievementManager;
import JP.elreRo.constants.JobConstants;
import JP.elreRo.economy.BoosterManager;
import JP.elreRo.goals.DailyGoal;
import JP.elreRo.job.Job;
import JP.elreRo.statistics.JobStatistics;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class XPCalculator {

    private final ElreRo plugin;

    public XPCalculator(ElreRo plugin) {
        this.plugin = plugin;
    }

    /**
     * Overload with no extra statistics hook.
     */
    public XPResult calculateAndAwardXP(Player player, Job job, double baseXp,
            String action, DailyGoal.GoalType goalType) {
        return calculateAndAwardXP(player, job, baseXp, action, goalType, null);
    }

    public XPResult calculateAndAwardXP(Player player, Job job, double baseXp,
            String action, DailyGoal.GoalType goalType, StatUpdater statUpdater) {
        UUID playerId = player.getUniqueId();

        // Skip XP for Creative and Spectator mode players
        if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR) {
            // Returns before the streak is recorded, so creative and spectator actions neither
            // earn anything nor extend or reset a streak.
            return new XPResult(0, 0, 0);
        }

        // Calculate Multipliers
        StreakTracker streakTracker = plugin.getStreakTracker();
        // Recorded first so that the multiplier read next already counts this action. A repeat
        // that comes too fast keeps the old count.
        int streak = streakTracker.recordAction(playerId, job.getType());
        double streakMultiplier = streakTracker.getStreakMultiplier(playerId);

        // Notify streak milestones
        streakTracker.notifyStreak(player, streak);

        double eventMultiplier = plugin.getEventManager().getEventMultiplier(job.getType());
        double synergyMultiplier = plugin.getSynergyManager().getComboXpMultiplier(playerId);
        double boosterMultiplier = plugin.getBoosterManager().getTotalMultiplier(playerId, job.getType(),
                BoosterManager.BoosterType.XP);
        double seasonalMultiplier = plugin.getSeasonalEventsManager().getEventXPMultiplier(job.getType());

        double mentorBonus = plugin.getMentorshipManager().getMentorBonusMultiplier(playerId, job.getType());

        // Final Calculation
        double finalXp = baseXp * eventMultiplier * synergyMultiplier * boosterMultiplier * seasonalMultiplier
                * mentorBonus * streakMultiplier;

        // Add XP to Job
        int levelsGained = plugin.getJobManager().addXp(playerId, job.getType(), finalXp);
        // finalXp is the product of all seven factors: base 10 with a 1.5 event and a 1.1 streak,
        // the others 1.0, gives 16.5. The mentor is credited that same boosted amount.
        if (plugin.getMentorshipManager().hasMentor(playerId, job.getType())) {
            plugin.getMentorshipManager().awardMentorXp(
                    plugin.getMentorshipManager().getMentorId(playerId, job.getType()), job.getType(), finalXp);
        }

        // Handle Level Up
        if (levelsGained > 0) {
            // Enhanced level up messages
            player.sendMessage("§6§l✦ §e§lLEVEL UP! §7" + job.getType().getDisplayName() +
                    " §8▸ §fLevel " + job.getLevel());
            player.sendMessage("§a§l+ " + levelsGained + " Skill Point" +
                    (levelsGained > 1 ? "s" : "") + "!");
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.5f);

            // Play particle effect
            plugin.getVisualEffectsManager().playLevelUpEffect(player);

            // Passes the level held before this award: reaching level 12 with 2 levels gained
            // passes 10.
            plugin.getRewardManager().grantMilestoneRewards(player, job, job.getLevel() - levelsGained);
        }

        // Economy
        double moneyMultiplier = plugin.getSynergyManager().getComboMoneyMultiplier(playerId);
        double moneyBooster = plugin.getBoosterManager().getTotalMultiplier(playerId, job.getType(),
                BoosterManager.BoosterType.MONEY);
        double seasonalMoney = plugin.getSeasonalEventsManager().getEventMoneyMultiplier(job.getType());

        // Money is derived from the already boosted finalXp, so XP multipliers raise money too, on
        // top of the money-specific factors.
        double money = finalXp * JobConstants.XP.MONEY_PER_XP * moneyMultiplier * moneyBooster * seasonalMoney;

        // The money value is still returned and recorded in statistics and achievements when the
        // economy is disabled.
        if (plugin.getEconomyManager().isEnabled()) {
            plugin.getEconomyManager().deposit(player, money);
        }

        // Feedback
        plugin.getXpDisplay().showActionBar(player, job, finalXp);

        // Update Goals
        if (goalType != null) {
            // Adds one action toward the goal, whatever the XP amount.
            plugin.getDailyGoalsManager().updateProgress(playerId, goalType, job.getType(), action, 1);
        }

        // Track XP-based daily goal (GAIN_XP)
        plugin.getDailyGoalsManager().updateProgress(playerId, DailyGoal.GoalType.GAIN_XP, job.getType(),
                (int) finalXp);

        // Update Statistics
        JobStatistics stats = plugin.getStatisticsManager().getStatistics(playerId, job.getType());
        stats.addXpEarned(finalXp);
        stats.addMoneyEarned(money);

        if (action != null) {
            stats.incrementDetailedStat(action, 1L);
        }

        // Runs after the standard XP, money and action stats, so a caller can add job-specific
        // counters to the same statistics object.
        if (statUpdater != null) {
            statUpdater.update(stats);
        }

        if (levelsGained > 0) {
            // Level achievements are checked against the job's level after this award.
            stats.addLevelsGained(levelsGained);
            // Check Level Achievements
            plugin.getAchievementManager().checkLevelAchievements(playerId, job.getLevel());
        }

        // Check Achievements (Global)
        AchievementManager achMgr = plugin.getAchievementManager();
        // The casts truncate: 12.9 XP counts as 12 here, and the GAIN_XP goal update above
        // truncates the same way.
        achMgr.incrementProgress(playerId, "xp_earned", (long) finalXp);
        achMgr.incrementProgress(playerId, "money_earned", (long) money);
        achMgr.checkXpAchievements(playerId);
        achMgr.checkMoneyAchievements(playerId);

        return new XPResult(finalXp, money, levelsGained);
    }

    /**
     * Callback that lets a caller update extra fields of the player's JobStatistics during an
     * award.
     */
    @FunctionalInterface
    public interface StatUpdater {
        void update(JobStatistics stats);
    }

    /**
     * All zeros is the result of the creative and spectator early return.
     */
    public static class XPResult {
        private final double xp;
        private final double money;
        private final int levelsGained;

        public XPResult(double xp, double money, int levelsGained) {
            this.xp = xp;
            this.money = money;
            this.levelsGained = levelsGained;
        }

        public double getXp() {
            return xp;
        }

        public double getMoney() {
            return money;
        }

        public int getLevelsGained() {
            return levelsGained;
        }
    }
}
