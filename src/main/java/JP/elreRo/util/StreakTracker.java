package JP.elreRo.util;

import JP.elreRo.job.JobType;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Tracks combo streaks for players
 */
public class StreakTracker {

    private final Map<UUID, PlayerStreak> streaks;

    /**
     * A streak ends after 8 seconds without a counted action.
     */
    private static final long STREAK_TIMEOUT_MS = 8000;
    private static final int MAX_STREAK = 100;

    // ANTI-ABUSE: Minimum time between actions (400ms)
    private static final long MIN_ACTION_INTERVAL_MS = 400;

    public StreakTracker() {
        this.streaks = new ConcurrentHashMap<>();
    }

    /**
     * Records a player action and returns new streak count
     * Returns current streak if action was too fast (prevents abuse)
     */
    public int recordAction(UUID playerId, JobType jobType) {
        long now = System.currentTimeMillis();
        // Creates state on first action; the concurrent map keeps this safe across threads, though
        // the fields of one streak are not guarded.
        PlayerStreak streak = streaks.computeIfAbsent(playerId, k -> new PlayerStreak());

        // Check if streak should reset (different job or timeout)
        if (streak.lastJobType != jobType || now - streak.lastActionTime > STREAK_TIMEOUT_MS) {
            // RESET on different job or timeout
            streak.reset(jobType, now);
            return streak.count;
        }

        // Anti-abuse - prevent rapid clicking
        long timeSinceLast = now - streak.lastActionTime;
        // Too-fast actions keep the old timestamp, so steady spam under 400 ms never counts but
        // still keeps the streak from timing out.
        if (timeSinceLast < MIN_ACTION_INTERVAL_MS) {
            // Too fast! Don't increment and keep the old timestamp
            return streak.count; // Return current, don't increment
        }

        // Harder activities give more points
        int increment = getActionWeight(jobType);
        // Capped at 100 so the top multiplier tier is the highest reachable.
        streak.count = Math.min(streak.count + increment, MAX_STREAK);
        streak.lastActionTime = now;
        return streak.count;
    }

    /**
     * Harder activities build streak faster (but still need to reach 15+ for bonus)
     * 
     * @return Weight (1-4) based on job difficulty
     */
    private int getActionWeight(JobType jobType) {
        switch (jobType) {
        // Easy activities = +1
        case MINER:
        case EXCAVATOR:
        case LUMBERJACK:
        case BUILDER:
            return 1;
        // Medium activities = +2
        case FARMER:
        case FISHERMAN:
        case ALCHEMIST:
            return 2;
        // Hard activities = +3
        case HUNTER:
        case BLACKSMITH:
        case ENCHANTER:
        case BEAST_MASTER:
            return 3;
        // Very hard / rare = +4
        case MERCHANT:
        case EXPLORER:
        case ASSASSIN:
            return 4;
        default:
            return 1;
        }
    }

    /**
     * Get current streak multiplier for a player
     * Must reach 15 combo to start getting bonuses
     * 
     * @return XP multiplier (1.0 - 1.3 max)
     */
    public double getStreakMultiplier(UUID playerId) {
        PlayerStreak streak = streaks.get(playerId);
        if (streak == null)
            return 1.0;

        // Check timeout
        long elapsed = System.currentTimeMillis() - streak.lastActionTime;
        if (elapsed > STREAK_TIMEOUT_MS)
            return 1.0;

        int count = streak.count;

        // Diminishing returns curve - reset to 1.0x below 15
        if (count < 15)
            return 1.0;
        if (count < 30)
            return 1.05;
        if (count < 50)
            return 1.10;
        if (count < 70)
            return 1.15;
        if (count < 90)
            return 1.20;
        if (count < 100)
            return 1.25;

        return 1.30; // Cap at 100
    }

    /**
     * Get current streak count for a player
     */
    public int getCurrentStreak(UUID playerId) {
        PlayerStreak streak = streaks.get(playerId);
        if (streak == null)
            return 0;

        // Check timeout
        long elapsed = System.currentTimeMillis() - streak.lastActionTime;
        if (elapsed > STREAK_TIMEOUT_MS)
            return 0;

        return streak.count;
    }

    /**
     * Get color-coded streak display
     */
    public String getStreakDisplay(UUID playerId) {
        int count = getCurrentStreak(playerId);
        double mult = getStreakMultiplier(playerId);

        if (count < 15)
            return ""; // Hide until breaks 15

        String color;
        if (mult >= 1.30)
            color = "§6§l"; // Gold for max
        else if (mult >= 1.20)
            color = "§d§l"; // Light purple
        else if (mult >= 1.15)
            color = "§b§l"; // Aqua
        else if (mult >= 1.10)
            color = "§a§l"; // Green
        else
            color = "§e"; // Yellow for 15-29

        // Percent is rounded, so 1.15 shows as +15% despite floating-point error.
        return color + "🔥 x" + count + " §7(+" + Math.round((mult - 1) * 100) + "%)";
    }

    private static class PlayerStreak {
        JobType lastJobType;
        long lastActionTime;
        int count;
        /**
         * Tiers already announced in this streak; cleared on reset so a new streak notifies again.
         */
        Set<Integer> notifiedTiers = new HashSet<>(); // Prevent spam notifications

        void reset(JobType jobType, long time) {
            this.lastJobType = jobType;
            this.lastActionTime = time;
            this.count = 1;
            this.notifiedTiers.clear();
        }
    }

    /**
     * Check if player should be notified of tier unlock
     * Only notifies at major tiers (30, 50, 70, 100)
     */
    public void notifyStreak(Player player, int streak) {
        PlayerStreak ps = streaks.get(player.getUniqueId());
        if (ps == null)
            return;

        // Only 30, 50, 70 and 100 notify, even though bonuses start at 15.
        int tier = getTier(streak);
        if (tier == 0 || ps.notifiedTiers.contains(tier))
            return;

        ps.notifiedTiers.add(tier);

        if (streak >= MAX_STREAK) {
            player.sendMessage("§6§l✦ §6§lMAX STREAK! §7+30% XP bonus!");
            player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);
        } else {
            // Action bar for minor tiers
            String msg = getStreakActionBarMsg(streak);
            player.spigot().sendMessage(
                    ChatMessageType.ACTION_BAR,
                    new TextComponent(msg));
        }
    }

    private int getTier(int streak) {
        if (streak >= 100)
            return 100;
        if (streak >= 70)
            return 70;
        if (streak >= 50)
            return 50;
        if (streak >= 30)
            return 30;
        return 0; // No notification below 30
    }

    private String getStreakActionBarMsg(int streak) {
        if (streak >= 70)
            return "§d§l🔥 x" + streak + " Streak! §7+20% XP";
        if (streak >= 50)
            return "§b§l🔥 x" + streak + " Streak! §7+15% XP";
        if (streak >= 30)
            return "§a§l🔥 x" + streak + " Streak! §7+10% XP";
        return "";
    }
}
