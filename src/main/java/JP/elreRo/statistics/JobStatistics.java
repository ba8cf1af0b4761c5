/*
 * Holds one player's running counters for one job, changed through add and increment methods and
 * read back through getters. The fields are plain and unsynchronized. StatisticsManager writes and
 * reads whole instances as JSON through Gson, so every field here becomes part of the saved file.
 */
package JP.elreRo.statistics;

import JP.elreRo.job.JobType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Detailed statistics tracking for job leaderboards and career progression
 */
public class JobStatistics {

    private UUID playerId;
    private JobType jobType;

    // Core statistics
    private long blocksPlaced;
    private long blocksBroken;
    private long mobsKilled;
    private long fishCaught;
    private long cropsHarvested;

    // Economy statistics
    private double totalXpEarned;
    private double totalMoneyEarned;

    // Progression statistics
    private long timesLeveledUp;
    private long timesPrestiged;

    // Time tracking
    private long sessionsPlayed;
    private long totalPlayTime; // in seconds

    // Additional stats (flexible key-value storage)
    private Map<String, Long> detailedStats;

    /**
     * Private constructor for JSON deserialization
     */
    private JobStatistics() {
        // Gson can call this no-argument constructor, so a saved file without detailedStats still
        // loads with an empty map instead of null.
        this.detailedStats = new HashMap<>();
    }

    public JobStatistics(UUID playerId, JobType jobType) {
        this.playerId = playerId;
        this.jobType = jobType;
        this.detailedStats = new HashMap<>();
    }

    // Increment methods
    public void incrementBlocksPlaced(long amount) {
        // Amounts are added unchecked, so a negative value lowers the count.
        this.blocksPlaced += amount;
    }

    public void incrementBlocksBroken(long amount) {
        this.blocksBroken += amount;
    }

    public void incrementMobsKilled(long amount) {
        this.mobsKilled += amount;
    }

    public void incrementFishCaught(long amount) {
        this.fishCaught += amount;
    }

    public void incrementCropsHarvested(long amount) {
        this.cropsHarvested += amount;
    }

    public void addXpEarned(double amount) {
        this.totalXpEarned += amount;
    }

    public void addMoneyEarned(double amount) {
        this.totalMoneyEarned += amount;
    }

    /**
     * incrementLevelUps and addLevelsGained both feed timesLeveledUp; addLevelsGained(3) has the
     * same effect as three incrementLevelUps calls.
     */
    public void incrementLevelUps() {
        this.timesLeveledUp++;
    }

    public void addLevelsGained(int amount) {
        this.timesLeveledUp += amount;
    }

    public void incrementPrestiges() {
        this.timesPrestiged++;
    }

    /**
     * Has the same effect as incrementPrestiges: each adds one to timesPrestiged.
     */
    public void incrementPrestigeCount() {
        this.timesPrestiged++;
    }

    public void incrementSessions() {
        this.sessionsPlayed++;
    }

    public void addPlayTime(long seconds) {
        this.totalPlayTime += seconds;
    }

    public void incrementDetailedStat(String key, long amount) {
        // An unseen key starts at zero; adding 3 and then 2 to the same key stores 5.
        detailedStats.put(key, detailedStats.getOrDefault(key, 0L) + amount);
    }

    // Getters
    public UUID getPlayerId() {
        return playerId;
    }

    public JobType getJobType() {
        return jobType;
    }

    public long getBlocksPlaced() {
        return blocksPlaced;
    }

    public long getBlocksBroken() {
        return blocksBroken;
    }

    public long getMobsKilled() {
        return mobsKilled;
    }

    public long getFishCaught() {
        return fishCaught;
    }

    public long getCropsHarvested() {
        return cropsHarvested;
    }

    public double getTotalXpEarned() {
        return totalXpEarned;
    }

    public double getTotalMoneyEarned() {
        return totalMoneyEarned;
    }

    public long getTimesLeveledUp() {
        return timesLeveledUp;
    }

    public long getTimesPrestiged() {
        return timesPrestiged;
    }

    public long getSessionsPlayed() {
        return sessionsPlayed;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    public Map<String, Long> getDetailedStats() {
        // Returns the live map, so a caller's changes alter the stored counts.
        return detailedStats;
    }

    public long getDetailedStat(String key) {
        // A key that was never incremented reads as 0 and is not inserted.
        return detailedStats.getOrDefault(key, 0L);
    }
}
