/*
 * Defines how per-player job data is persisted. Every section (jobs, primary job, favorite jobs,
 * discovered biomes, perk levels, disabled perks, daily goals) has a save and a load method keyed
 * by the player's UUID. Three bulk methods write everything, read everything, and shut storage
 * down.
 */
package JP.elreRo.storage;

import JP.elreRo.goals.DailyGoal;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Biome;

public interface DataStorage {
    void savePlayerJobs(UUID playerId, List<Job> jobs);

    List<Job> loadPlayerJobs(UUID playerId);

    void savePrimaryJob(UUID playerId, JobType jobType);

    JobType loadPrimaryJob(UUID playerId);

    void saveFavoriteJobs(UUID playerId, Set<JobType> favorites);

    Set<JobType> loadFavoriteJobs(UUID playerId);

    void saveDiscoveredBiomes(UUID playerId, Set<Biome> biomes);

    Set<Biome> loadDiscoveredBiomes(UUID playerId);

    // Perk system persistence
    void savePerkLevels(UUID playerId, Map<String, Integer> perkLevels);

    Map<String, Integer> loadPerkLevels(UUID playerId);

    void saveDisabledPerks(UUID playerId, Set<String> disabledPerks);

    Set<String> loadDisabledPerks(UUID playerId);

    // Daily goals system persistence
    void saveDailyGoals(UUID playerId, List<DailyGoal> goals, LocalDate resetDate);

    List<DailyGoal> loadDailyGoals(UUID playerId);

    /**
     * The reset date has no save method of its own; it is written together with the goals through
     * saveDailyGoals.
     */
    LocalDate loadDailyGoalsResetDate(UUID playerId);

    void saveAllData();

    void loadAllData();

    void close();
}
