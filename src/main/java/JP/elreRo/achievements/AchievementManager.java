/*
 * Tracks which achievements each player has unlocked and keeps named per-player counters that the
 * check methods compare against fixed thresholds. Event handlers elsewhere call incrementProgress
 * and then the matching check method, or call an on-event method directly. Each check calls
 * unlock, which grants at most once per achievement, messages the online player, pays money
 * through the economy manager and spreads XP over the player's jobs through the job manager. Both
 * maps live in memory, and saveData and loadData copy them to and from achievements.yml.
 */
package JP.elreRo.achievements;

import JP.elreRo.economy.EconomyManager;
import JP.elreRo.job.Job;
import JP.elreRo.manager.PlayerJobManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Both maps are keyed by player UUID; a player with no entry has unlocked nothing and has every
 * counter at zero.
 */
public class AchievementManager {

    private final PlayerJobManager jobManager;
    private final EconomyManager economyManager;

    // Player ID -> Set of unlocked achievements
    private final Map<UUID, Set<Achievement>> unlockedAchievements;

    // Player ID -> Achievement progress counters
    private final Map<UUID, Map<String, Long>> progressCounters;

    /**
     * The YAML file inside the data folder that saveData rewrites in full and loadData reads back.
     */
    private final File file;

    public AchievementManager(PlayerJobManager jobManager, EconomyManager economyManager, File dataFolder) {
        this.jobManager = jobManager;
        this.economyManager = economyManager;
        this.unlockedAchievements = new ConcurrentHashMap<>();
        this.progressCounters = new ConcurrentHashMap<>();
        this.file = new File(dataFolder, "achievements.yml");
    }

    // ================== ACHIEVEMENT TRACKING ==================

    public boolean hasAchievement(UUID playerId, Achievement achievement) {
        // A null set means the player has never unlocked anything, and this counts as not having
        // it.
        Set<Achievement> unlocked = unlockedAchievements.get(playerId);
        return unlocked != null && unlocked.contains(achievement);
    }

    public void unlock(UUID playerId, Achievement achievement) {
        // Returning early here makes every check method safe to call repeatedly, so a cascade only
        // grants newly reached tiers.
        if (hasAchievement(playerId, achievement)) return;

        Player player = Bukkit.getPlayer(playerId);
        // Bukkit.getPlayer returns null for offline players, so nothing is recorded for them and
        // the achievement can only be granted on a later check while they are online.
        if (player == null) return;

        // Grant achievement
        unlockedAchievements.computeIfAbsent(playerId, k -> new HashSet<>()).add(achievement);

        // Notify player
        player.sendMessage("");
        player.sendMessage("§6§l✦ ACHIEVEMENT UNLOCKED! ✦");
        player.sendMessage("§e" + achievement.getName());
        player.sendMessage("§7" + achievement.getDescription());
        player.sendMessage("");
        // The %.0f format rounds the rewards to whole numbers, so 375.0 shows as 375.
        player.sendMessage("§aRewards: §f+" + String.format("%.0f", achievement.getXpReward()) + " XP §7| §f$" +
                String.format("%.0f", achievement.getMoneyReward()));
        player.sendMessage("");

        player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 1.0f);

        // Grant rewards
        if (economyManager.isEnabled()) {
            economyManager.deposit(player, achievement.getMoneyReward());
        }

        // Add XP to all jobs
        List<Job> jobs = jobManager.getPlayerJobs(playerId);
        // A player with no jobs gets the money but no XP, and the size check also avoids dividing
        // by zero.
        if (!jobs.isEmpty()) {
            // Splits the reward evenly; LEVEL_10's 150 XP for a player with three jobs gives 50 XP
            // to each.
            double xpPerJob = achievement.getXpReward() / jobs.size();
            for (Job job : jobs) {
                jobManager.addXp(playerId, job.getType(), xpPerJob);
            }
        }
    }

    /**
     * merge adds to the existing total or starts it at amount, so a counter needs no setup;
     * counter names are free-form strings that must match the ones the check methods read.
     */
    public void incrementProgress(UUID playerId, String counter, long amount) {
        progressCounters.computeIfAbsent(playerId, k -> new ConcurrentHashMap<>())
                .merge(counter, amount, Long::sum);
    }

    public long getProgress(UUID playerId, String counter) {
        Map<String, Long> counters = progressCounters.get(playerId);
        // A missing player or counter reads as 0, so a check run before any progress unlocks
        // nothing.
        return counters != null ? counters.getOrDefault(counter, 0L) : 0L;
    }

    // ================== ACHIEVEMENT CHECKS ==================

    public void checkJobAchievements(UUID playerId) {
        int jobCount = jobManager.getPlayerJobs(playerId).size();

        // The tiers are independent ifs rather than else-ifs, so a player with four jobs who has
        // neither gets both FIRST_JOB and THREE_JOBS in one call.
        if (jobCount >= 1) unlock(playerId, Achievement.FIRST_JOB);
        if (jobCount >= 3) unlock(playerId, Achievement.THREE_JOBS);
    }

    public void checkLevelAchievements(UUID playerId, int level) {
        // The caller supplies the level; a jump to 60 unlocks the 10, 25 and 50 tiers together.
        if (level >= 10) unlock(playerId, Achievement.LEVEL_10);
        if (level >= 25) unlock(playerId, Achievement.LEVEL_25);
        if (level >= 50) unlock(playerId, Achievement.LEVEL_50);
        if (level >= 75) unlock(playerId, Achievement.LEVEL_75);
        if (level >= 100) unlock(playerId, Achievement.LEVEL_100);
    }

    /**
     * totalPrestige is taken from the caller and is compared against the tiers of 1, 5 and 10.
     */
    public void checkPrestigeAchievements(UUID playerId, int totalPrestige) {
        if (totalPrestige >= 1) unlock(playerId, Achievement.FIRST_PRESTIGE);
        if (totalPrestige >= 5) unlock(playerId, Achievement.FIVE_PRESTIGE);
        if (totalPrestige >= 10) unlock(playerId, Achievement.TEN_PRESTIGE);
    }

    public void checkMoneyAchievements(UUID playerId) {
        // Reads the "money_earned" counter, which stays at zero unless a caller increments it
        // under exactly that name.
        long money = getProgress(playerId, "money_earned");

        if (money >= 1000) unlock(playerId, Achievement.EARN_1K);
        if (money >= 10000) unlock(playerId, Achievement.EARN_10K);
        if (money >= 100000) unlock(playerId, Achievement.EARN_100K);
        if (money >= 1000000) unlock(playerId, Achievement.EARN_1M);
    }

    public void checkXpAchievements(UUID playerId) {
        // Reads the "xp_earned" counter; like the other activity checks it uses >=, so a total of
        // exactly 10000 unlocks XP_10K.
        long xp = getProgress(playerId, "xp_earned");

        if (xp >= 10000) unlock(playerId, Achievement.XP_10K);
        if (xp >= 100000) unlock(playerId, Achievement.XP_100K);
        if (xp >= 1000000) unlock(playerId, Achievement.XP_1M);
    }

    public void checkBlockAchievements(UUID playerId) {
        // The block, kill, fish and crop checks each read their own counter name and unlock every
        // tier reached.
        long blocks = getProgress(playerId, "blocks_broken");

        if (blocks >= 1000) unlock(playerId, Achievement.BLOCKS_1K);
        if (blocks >= 10000) unlock(playerId, Achievement.BLOCKS_10K);
        if (blocks >= 100000) unlock(playerId, Achievement.BLOCKS_100K);
    }

    public void checkKillAchievements(UUID playerId) {
        long kills = getProgress(playerId, "mobs_killed");

        if (kills >= 100) unlock(playerId, Achievement.KILLS_100);
        if (kills >= 1000) unlock(playerId, Achievement.KILLS_1K);
        if (kills >= 10000) unlock(playerId, Achievement.KILLS_10K);
    }

    public void checkFishAchievements(UUID playerId) {
        long fish = getProgress(playerId, "fish_caught");

        if (fish >= 100) unlock(playerId, Achievement.FISH_100);
        if (fish >= 1000) unlock(playerId, Achievement.FISH_1K);
    }

    public void checkCropAchievements(UUID playerId) {
        long crops = getProgress(playerId, "crops_harvested");

        if (crops >= 1000) unlock(playerId, Achievement.CROPS_1K);
        if (crops >= 10000) unlock(playerId, Achievement.CROPS_10K);
    }

    public void onDailyGoalComplete(UUID playerId) {
        unlock(playerId, Achievement.COMPLETE_DAILY);
    }

    public void onAllDailyGoalsComplete(UUID playerId) {
        unlock(playerId, Achievement.COMPLETE_ALL_DAILY);
    }

    public void onSynergyActivated(UUID playerId, int activeSynergies) {
        unlock(playerId, Achievement.USE_SYNERGY);
        // USE_SYNERGY is granted on any activation, while the second tier depends on the active
        // count the caller passes.
        if (activeSynergies >= 3) {
            unlock(playerId, Achievement.THREE_SYNERGIES);
        }
    }

    public void onBoosterPurchased(UUID playerId) {
        unlock(playerId, Achievement.BUY_BOOSTER);
    }

    public void onMarketplaceSell(UUID playerId) {
        unlock(playerId, Achievement.MARKETPLACE_SELL);
    }

    public void onMarketplaceBuy(UUID playerId) {
        unlock(playerId, Achievement.MARKETPLACE_BUY);
    }

    // ================== QUERIES ==================

    public Set<Achievement> getUnlockedAchievements(UUID playerId) {
        // Returns the live stored set when one exists, but a fresh empty set that is not stored
        // for unknown players, so adding to that result records nothing.
        return unlockedAchievements.getOrDefault(playerId, new HashSet<>());
    }

    public int getUnlockedCount(UUID playerId) {
        return getUnlockedAchievements(playerId).size();
    }

    public int getTotalCount() {
        // Counts every enum constant, so adding a constant raises the total with no change here.
        return Achievement.values().length;
    }

    // ================== DATA LOAD/SAVE ==================

    public void setUnlockedAchievements(UUID playerId, Set<Achievement> achievements) {
        // Stores the given set itself, so later changes the caller makes to it show up here.
        unlockedAchievements.put(playerId, achievements);
    }

    public void setProgress(UUID playerId, Map<String, Long> progress) {
        // Copies into a new concurrent map, unlike setUnlockedAchievements, so the caller's map
        // stays separate.
        progressCounters.put(playerId, new ConcurrentHashMap<>(progress));
    }

    public Map<String, Long> getAllProgress(UUID playerId) {
        // As with getUnlockedAchievements, the default for an unknown player is a detached map.
        return progressCounters.getOrDefault(playerId, new HashMap<>());
    }

    public void saveData() {
        // Builds a new configuration each time, so the file holds exactly the current in-memory
        // state and players removed from memory disappear from it.
        YamlConfiguration config = new YamlConfiguration();

        for (Map.Entry<UUID, Set<Achievement>> entry : unlockedAchievements.entrySet()) {
            // Empty sets are skipped, which matches loadData never storing an empty set.
            if (entry.getValue().isEmpty()) continue;

            List<String> names = new ArrayList<>();
            for (Achievement achievement : entry.getValue()) {
                names.add(achievement.name());
            }
            // Stores constant identifiers, not display titles, under "unlocked.<uuid>" so loadData
            // can rebuild them with valueOf.
            config.set("unlocked." + entry.getKey(), names);
        }

        for (Map.Entry<UUID, Map<String, Long>> entry : progressCounters.entrySet()) {
            for (Map.Entry<String, Long> counter : entry.getValue().entrySet()) {
                // Each counter becomes its own key under "progress.<uuid>", which loadData reads
                // back with getLong.
                config.set("progress." + entry.getKey() + "." + counter.getKey(), counter.getValue());
            }
        }

        try {
            config.save(file);
        } catch (IOException e) {
            // A failed write is only logged; the in-memory data is kept and the next save tries
            // again.
            Bukkit.getLogger().severe("[ElreRo] Failed to save achievements: " + e.getMessage());
        }
    }

    public void loadData() {
        // With no file yet, the maps stay as they are, so a first start begins with no data.
        if (!file.exists()) return;

        // Loading adds to or replaces per-player entries but never clears the maps, so players
        // missing from the file keep whatever is already in memory.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);

        ConfigurationSection unlocked = config.getConfigurationSection("unlocked");
        if (unlocked != null) {
            for (String uuidStr : unlocked.getKeys(false)) {
                UUID playerId;
                try {
                    playerId = UUID.fromString(uuidStr);
                } catch (IllegalArgumentException e) {
                    // Keys that are not valid UUIDs are skipped rather than stopping the whole
                    // load.
                    continue;
                }

                Set<Achievement> set = new HashSet<>();
                for (String name : unlocked.getStringList(uuidStr)) {
                    try {
                        // Names that no longer match a constant are dropped, so unknown entries
                        // are discarded on the next save.
                        set.add(Achievement.valueOf(name));
                    } catch (IllegalArgumentException ignored) {}
                }

                // A player whose stored names were all unknown gets no entry, which keeps them
                // equal to a player with nothing unlocked.
                if (!set.isEmpty()) {
                    unlockedAchievements.put(playerId, set);
                }
            }
        }

        ConfigurationSection progress = config.getConfigurationSection("progress");
        if (progress != null) {
            for (String uuidStr : progress.getKeys(false)) {
                UUID playerId;
                try {
                    playerId = UUID.fromString(uuidStr);
                } catch (IllegalArgumentException e) {
                    continue;
                }

                ConfigurationSection playerSec = progress.getConfigurationSection(uuidStr);
                // A progress entry that is a plain value rather than a section holds no counters
                // and is skipped.
                if (playerSec == null) continue;

                // A concurrent map is used, matching the maps incrementProgress creates, so later
                // merges behave the same for loaded and new players.
                Map<String, Long> counters = new ConcurrentHashMap<>();
                for (String key : playerSec.getKeys(false)) {
                    counters.put(key, playerSec.getLong(key));
                }

                if (!counters.isEmpty()) {
                    progressCounters.put(playerId, counters);
                }
            }
        }
    }

}
