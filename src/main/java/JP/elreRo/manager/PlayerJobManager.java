/*
 * Holds all per-player job state in memory, keyed by player UUID: the job list, favourites, daily
 * goal progress, perk levels and disabled perks. Job changes enforce a maximum job count, no
 * duplicate job types, and at most one primary job per player. XP is scaled by primary status and
 * prestige before it reaches the job. Perks are bought with a job's skill points, and a separate
 * disabled set switches them off without touching their level. Unlock checks read an optional
 * config section and treat a missing config, section or entry as unlocked.
 */
package JP.elreRo.manager;

import JP.elreRo.constants.JobConstants;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.perks.PerkData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class PlayerJobManager {
    
    private final Map<UUID, List<Job>> playerJobs; // Player UUID -> Jobs
    private final Map<UUID, Set<JobType>> favoriteJobs; // Player UUID -> Favorite Jobs
    private final Map<UUID, Map<String, Long>> dailyGoals; // Player UUID -> Goal ID -> Progress
    private final Map<UUID, Set<String>> disabledPerks; // Player UUID -> Disabled perk IDs (allows quick toggling)
    private final Map<UUID, Map<String, Integer>> perkLevels; // Player UUID -> Perk ID -> Level
    /**
     * Fixed from a constant; the config does not change it.
     */
    private final int maxSimultaneousJobs = JobConstants.Jobs.DEFAULT_MAX_JOBS;
    /**
     * Null until `setConfig` is called; the unlock methods treat null the same as the unlock
     * system being disabled.
     */
    private FileConfiguration config;
    
    public PlayerJobManager() {
        // Use concurrent maps for thread-safe access
        this.playerJobs = new ConcurrentHashMap<>();
        this.favoriteJobs = new ConcurrentHashMap<>();
        this.dailyGoals = new ConcurrentHashMap<>();
        this.disabledPerks = new ConcurrentHashMap<>();
        this.perkLevels = new ConcurrentHashMap<>();
    }
    
    public void setConfig(FileConfiguration config) {
        this.config = config;
    }

    public void addJob(UUID playerId, JobType type, boolean isPrimary) {
        // `compute` runs the whole check-and-add atomically for this player's key. It stores a
        // list even when nothing is added, so a first call that hits a limit still leaves an empty
        // list behind.
        playerJobs.compute(playerId, (uuid, jobs) -> {
            if (jobs == null) {
                jobs = new ArrayList<>();
            }

            // Check limit
            if (jobs.size() >= maxSimultaneousJobs) {
                // Being at the job limit or already holding the type returns the list unchanged,
                // with no error; callers can check `canAddJob` or `hasJob` first.
                return jobs;
            }

            // Check if player already has this job
            boolean hasJob = jobs.stream().anyMatch(job -> job.getType() == type);
            if (hasJob) {
                return jobs;
            }

            // If setting as primary, ensure no other job is primary
            if (isPrimary) {
                // Clearing every other flag keeps at most one primary job.
                jobs.forEach(job -> job.setPrimary(false));
            }

            jobs.add(new Job(playerId, type, isPrimary));
            return jobs;
        });
    }

    public void removeJob(UUID playerId, JobType type) {
        List<Job> jobs = playerJobs.get(playerId);
        if (jobs != null) {
            jobs.removeIf(job -> job.getType() == type);

            // If removed job was primary and there are other jobs, make the first one primary
            if (!jobs.isEmpty() && jobs.stream().noneMatch(Job::isPrimary)) {
                jobs.get(0).setPrimary(true);
            }
        }
    }

    public List<Job> getPlayerJobs(UUID playerId) {
        // Returns the stored list itself, so changes to it change the player's state. For an
        // unknown player it returns a fresh empty list that is not stored, so adding to that list
        // has no effect.
        return playerJobs.getOrDefault(playerId, new ArrayList<>());
    }

    public Job getJob(UUID playerId, JobType type) {
        return getPlayerJobs(playerId).stream()
            .filter(job -> job.getType() == type)
            .findFirst()
            .orElse(null);
    }

    public Job getPrimaryJob(UUID playerId) {
        return getPlayerJobs(playerId).stream()
            .filter(Job::isPrimary)
            .findFirst()
            .orElse(null);
    }

    public void setPrimaryJob(UUID playerId, JobType type) {
        List<Job> jobs = getPlayerJobs(playerId);
        // Sets the primary flag on exactly the matching type and clears it on every other job. If
        // the player does not hold that type, every job ends up non-primary.
        jobs.forEach(job -> job.setPrimary(job.getType() == type));
    }

    public boolean hasJob(UUID playerId, JobType type) {
        return getJob(playerId, type) != null;
    }

    public boolean canAddJob(UUID playerId) {
        // Uses the same limit as `addJob`, so a true result means `addJob` will not be blocked by
        // the count.
        return getPlayerJobs(playerId).size() < maxSimultaneousJobs;
    }
    
    public void addFavoriteJob(UUID playerId, JobType type) {
        // The per-player set is a plain `HashSet` created on first use.
        favoriteJobs.computeIfAbsent(playerId, k -> new HashSet<>()).add(type);
    }
    
    public void removeFavoriteJob(UUID playerId, JobType type) {
        Set<JobType> favorites = favoriteJobs.get(playerId);
        if (favorites != null) {
            favorites.remove(type);
        }
    }
    
    public Set<JobType> getFavoriteJobs(UUID playerId) {
        return favoriteJobs.getOrDefault(playerId, new HashSet<>());
    }
    
    public boolean isFavorite(UUID playerId, JobType type) {
        return getFavoriteJobs(playerId).contains(type);
    }

    public int addXp(UUID playerId, JobType type, double amount) {
        Job job = getJob(playerId, type);
        if (job != null) {
            // Non-primary jobs earn 70% XP
            double multiplier = job.isPrimary() ? 1.0 : JobConstants.Jobs.SECONDARY_JOB_MULTIPLIER;
            // Example: 10 XP on a primary job with a prestige multiplier of 1.5 gives 15 XP. A
            // secondary job also takes the secondary multiplier.
            double finalAmount = amount * multiplier * job.getPrestigeMultiplier();
            return job.addXp(finalAmount);
        }
        // A player without this job gets 0 and no XP is recorded.
        return 0;
    }
    
    public void updateDailyGoal(UUID playerId, String goalKey, long progress) {
        // Overwrites the stored progress for the key instead of adding to it, so callers pass the
        // running total.
        dailyGoals.computeIfAbsent(playerId, k -> new HashMap<>()).put(goalKey, progress);
    }

    public Map<String, Long> getDailyGoals(UUID playerId) {
        return dailyGoals.getOrDefault(playerId, new HashMap<>());
    }

    public void resetDailyGoals(UUID playerId) {
        dailyGoals.remove(playerId);
    }

    /**
     * Removes every per-player map entry, so later reads fall back to their empty defaults.
     */
    public void clearPlayerData(UUID playerId) {
        playerJobs.remove(playerId);
        favoriteJobs.remove(playerId);
        dailyGoals.remove(playerId);
        disabledPerks.remove(playerId);
        perkLevels.remove(playerId);
    }

    // Perk management - leveling system
    public int getPerkLevel(UUID playerId, String perkId) {
        Map<String, Integer> levels = perkLevels.get(playerId);
        // An unknown player or a perk never bought reads as level 0, which `hasPerk` treats as not
        // owned.
        return levels != null ? levels.getOrDefault(perkId, 0) : 0;
    }

    public boolean hasPerk(UUID playerId, String perkId) {
        return getPerkLevel(playerId, perkId) > 0;
    }

    public boolean upgradePerk(UUID playerId, String perkId, Job job) {
        PerkData.Perk perk = PerkData.getPerk(perkId);
        if (perk == null) return false;

        int currentLevel = getPerkLevel(playerId, perkId);
        // Checks run in order: an unknown perk, the max level, then too few points. Each returns
        // false before any point is spent.
        if (currentLevel >= perk.getMaxLevel()) return false;

        int cost = perk.getCostPerLevel();
        if (job.getSkillPoints() < cost) return false;

        // Spend skill points
        for (int i = 0; i < cost; i++) {
            if (!job.spendSkillPoint()) return false;
        }

        // Upgrade perk
        Map<String, Integer> levels = perkLevels.computeIfAbsent(playerId, k -> new ConcurrentHashMap<>());
        levels.put(perkId, currentLevel + 1);
        return true;
    }

    // Quick-toggle: enable/disable a perk without resetting its level
    public void togglePerk(UUID playerId, String perkId) {
        // Only owned perks (level above 0) can be toggled, so the disabled set never holds a perk
        // the player lacks.
        if (!hasPerk(playerId, perkId)) return;

        Set<String> disabled = disabledPerks.computeIfAbsent(playerId, k -> ConcurrentHashMap.newKeySet());
        if (disabled.contains(perkId)) {
            disabled.remove(perkId);
        } else {
            disabled.add(perkId);
        }
    }

    public void setPerkEnabled(UUID playerId, String perkId, boolean enabled) {
        if (!hasPerk(playerId, perkId)) return;

        Set<String> disabled = disabledPerks.computeIfAbsent(playerId, k -> ConcurrentHashMap.newKeySet());
        if (enabled) {
            disabled.remove(perkId);
        } else {
            disabled.add(perkId);
        }
    }

    /**
     * A perk counts as enabled only when it is owned and not in the disabled set; a player with no
     * disabled set has every owned perk enabled.
     */
    public boolean isPerkEnabled(UUID playerId, String perkId) {
        if (!hasPerk(playerId, perkId)) return false;
        Set<String> disabled = disabledPerks.get(playerId);
        return disabled == null || !disabled.contains(perkId);
    }

    public Set<String> getDisabledPerks(UUID playerId) {
        return disabledPerks.getOrDefault(playerId, new HashSet<>());
    }

    public void loadDisabledPerks(UUID playerId, Set<String> perks) {
        // Null or empty input is ignored, which leaves any existing entry in place instead of
        // clearing it.
        if (perks != null && !perks.isEmpty()) {
            // Copied into a concurrent set so later toggles use the same kind of set as
            // `computeIfAbsent` creates.
            Set<String> set = ConcurrentHashMap.newKeySet();
            set.addAll(perks);
            disabledPerks.put(playerId, set);
        }
    }

    public Map<String, Integer> getPerkLevelsMap(UUID playerId) {
        // Returns a copy, so the caller, such as the quit-time save, cannot change live levels
        // through it.
        return new HashMap<>(perkLevels.getOrDefault(playerId, new HashMap<>()));
    }

    public void loadPerkLevels(UUID playerId, Map<String, Integer> levels) {
        if (levels != null && !levels.isEmpty()) {
            perkLevels.put(playerId, new ConcurrentHashMap<>(levels));
        }
    }
    
    public void loadPlayerJobs(UUID playerId, List<Job> jobs) {
        // Stores the given list as is, without copying. A null list makes `ConcurrentHashMap.put`
        // throw `NullPointerException`.
        playerJobs.put(playerId, jobs);
    }
    
    public void loadFavoriteJobs(UUID playerId, Set<JobType> favorites) {
        favoriteJobs.put(playerId, favorites);
    }
    
    public Map<UUID, List<Job>> getAllPlayerJobs() {
        // A shallow copy: the map can be iterated safely, but the job lists inside are the live
        // ones.
        return new HashMap<>(playerJobs);
    }
    
    public boolean canUnlockJob(UUID playerId, JobType jobType) {
        if (config == null || !config.getBoolean("job-unlocks.enabled", false)) {
            return true; // If unlock system is disabled, all jobs are unlocked
        }
        
        ConfigurationSection requirements = config.getConfigurationSection("job-unlocks.requirements");
        if (requirements == null) return true;
        
        // Job type names map to config keys in lowercase with underscores turned into hyphens
        // (ABC_DEF becomes "abc-def"). The required-job value is mapped back the other way before
        // `valueOf`.
        String jobKey = jobType.name().toLowerCase().replace("_", "-");
        if (!requirements.contains(jobKey)) return true;
        
        String requiredJobName = requirements.getString(jobKey + ".required-job");
        // Bukkit's `getInt` returns 0 when the level is missing, so holding the required job at
        // any level then passes.
        int requiredLevel = requirements.getInt(jobKey + ".required-level");
        
        if (requiredJobName == null) return true;
        
        try {
            JobType requiredJob = JobType.valueOf(requiredJobName.toUpperCase().replace("-", "_"));
            Job job = getJob(playerId, requiredJob);
            return job != null && job.getLevel() >= requiredLevel;
        } catch (IllegalArgumentException e) {
            // A required-job name that matches no job type leaves the job unlocked.
            return true; // If config is invalid, allow access
        }
    }
    
    /**
     * Returns null in each case where `canUnlockJob` allows access unconditionally, so a non-null
     * message means a real requirement is configured.
     */
    public String getUnlockRequirementMessage(JobType jobType) {
        if (config == null || !config.getBoolean("job-unlocks.enabled", false)) {
            return null;
        }
        
        ConfigurationSection requirements = config.getConfigurationSection("job-unlocks.requirements");
        if (requirements == null) return null;
        
        String jobKey = jobType.name().toLowerCase().replace("_", "-");
        if (!requirements.contains(jobKey)) return null;
        
        String requiredJobName = requirements.getString(jobKey + ".required-job");
        int requiredLevel = requirements.getInt(jobKey + ".required-level");
        
        if (requiredJobName == null) return null;
        
        try {
            JobType requiredJob = JobType.valueOf(requiredJobName.toUpperCase().replace("-", "_"));
            return "Requires " + requiredJob.getDisplayName() + " Level " + requiredLevel;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
