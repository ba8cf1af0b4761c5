/*
 * Keeps statistics for each player and job in nested concurrent maps and creates records on first
 * request. A player's whole set moves to and from a pretty-printed JSON file named after the UUID,
 * in a statistics subfolder of the plugin data folder. Loading replaces the cached set, so
 * loadStatistics must run before getStatistics starts counting for a player, or those counts are
 * overwritten. saveStatistics must run before clearPlayer, or unsaved counts are dropped.
 * getTopPlayers ranks only players currently held in memory.
 */
package JP.elreRo.statistics;

import JP.elreRo.job.JobType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.Plugin;

/**
 * Manages statistics tracking for all job types
 */
public class StatisticsManager {

    private final Plugin plugin;
    /**
     * Maps player UUID to job type to record; both levels are ConcurrentHashMaps when created by
     * this class.
     */
    private final Map<UUID, Map<JobType, JobStatistics>> playerStats;
    private final File statsFolder;
    private final Gson gson;

    public StatisticsManager(Plugin plugin) {
        this.plugin = plugin;
        this.playerStats = new ConcurrentHashMap<>();
        this.statsFolder = new File(plugin.getDataFolder(), "statistics");

        if (!statsFolder.exists()) {
            statsFolder.mkdirs();
        }

        // Pretty printing only changes the layout of saved files; the reader accepts either
        // layout.
        this.gson = new GsonBuilder().setPrettyPrinting().create();
    }

    /**
     * Get statistics for a player and job
     */
    public JobStatistics getStatistics(UUID playerId, JobType jobType) {
        // The first call creates the player's inner map and a zeroed record; later calls return
        // that same record, so increments made through it build up in the cache.
        return playerStats
                .computeIfAbsent(playerId, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(jobType, k -> new JobStatistics(playerId, jobType));
    }

    /**
     * Get all statistics for a player
     */
    public Map<JobType, JobStatistics> getAllPlayerStats(UUID playerId) {
        // The fallback empty map is not stored, so anything put into it is lost.
        return playerStats.getOrDefault(playerId, new HashMap<>());
    }

    /**
     * Save statistics to disk
     */
    public void saveStatistics(UUID playerId) {
        Map<JobType, JobStatistics> stats = playerStats.get(playerId);
        // A player with no cached records is skipped, which leaves any existing file unchanged.
        if (stats == null || stats.isEmpty()) {
            return;
        }

        File statsFile = new File(statsFolder, playerId.toString() + "_stats.json");

        // FileWriter overwrites the whole file, and an I/O failure is logged, not thrown.
        try (Writer writer = new FileWriter(statsFile)) {
            gson.toJson(stats, writer);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save statistics for " + playerId + ": " + e.getMessage());
        }
    }

    /**
     * Load statistics from disk
     */
    public void loadStatistics(UUID playerId) {
        File statsFile = new File(statsFolder, playerId.toString() + "_stats.json");
        // With no file, the player's cache is left as it is.
        if (!statsFile.exists()) {
            return;
        }

        try (Reader reader = new FileReader(statsFile)) {
            Type type = new TypeToken<Map<JobType, JobStatistics>>(){}.getType();
            Map<JobType, JobStatistics> stats = gson.fromJson(reader, type);
            if (stats != null) {
                // A job name that matches no JobType is read as a null key; its record is dropped.
                stats.remove(null);
                // Copying into a ConcurrentHashMap replaces any cached records for the player,
                // including ones created since they were last loaded.
                playerStats.put(playerId, new ConcurrentHashMap<>(stats));
            }
        } catch (IOException | JsonParseException e) {
            // After a read or parse error, the player's cache is left unchanged.
            plugin.getLogger().severe("Failed to load statistics for " + playerId + ": " + e.getMessage());
        }
    }

    /**
     * Save all statistics
     */
    public void saveAllStatistics() {
        // The keySet of a ConcurrentHashMap can be iterated while other threads change the map,
        // without ConcurrentModificationException.
        for (UUID playerId : playerStats.keySet()) {
            saveStatistics(playerId);
        }
    }

    /**
     * Clear player statistics from memory
     */
    public void clearPlayer(UUID playerId) {
        playerStats.remove(playerId);
    }

    /**
     * Get top players by statistic
     * @param jobType The job type to filter by
     * @param statType The statistic type to rank by
     * @param limit Maximum number of results
     * @return List of top player statistics
     */
    public List<JobStatistics> getTopPlayers(JobType jobType, String statType, int limit) {
        List<JobStatistics> allStats = new ArrayList<>();

        // Only records held in memory take part; players who are not loaded are not ranked.
        for (Map<JobType, JobStatistics> playerMap : playerStats.values()) {
            JobStatistics stat = playerMap.get(jobType);
            if (stat != null) {
                allStats.add(stat);
            }
        }

        // Sort by requested statistic
        allStats.sort((a, b) -> {
            // Comparisons are descending, with b compared before a. statType is lower-cased, so
            // "Blocks_Broken" matches. An unknown statType makes every pair equal, so the stable
            // List.sort keeps the map's iteration order.
            switch (statType.toLowerCase()) {
                case "blocks_broken":
                    return Long.compare(b.getBlocksBroken(), a.getBlocksBroken());
                case "blocks_placed":
                    return Long.compare(b.getBlocksPlaced(), a.getBlocksPlaced());
                case "mobs_killed":
                    return Long.compare(b.getMobsKilled(), a.getMobsKilled());
                case "fish_caught":
                    return Long.compare(b.getFishCaught(), a.getFishCaught());
                case "crops_harvested":
                    return Long.compare(b.getCropsHarvested(), a.getCropsHarvested());
                case "total_xp":
                    return Double.compare(b.getTotalXpEarned(), a.getTotalXpEarned());
                case "total_money":
                    return Double.compare(b.getTotalMoneyEarned(), a.getTotalMoneyEarned());
                default:
                    return 0;
            }
        });

        // Example: blocks_broken with counts 120, 40 and 300 and a limit of 2 returns the records
        // with 300 and 120. A limit of 0 gives an empty list, a negative limit throws
        // IllegalArgumentException, and the returned list is unmodifiable.
        return allStats.stream().limit(limit).toList();
    }
}
