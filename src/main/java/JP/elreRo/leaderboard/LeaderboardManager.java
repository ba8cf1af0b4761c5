/*
 * Builds per-job leaderboards from the job manager's stored jobs and caches them, rebuilding at
 * most once per update interval. `updateLeaderboards` gathers one entry per player for each job
 * type, resolves a display name, sorts the entries and swaps them into a concurrent map. The rank
 * and lookup methods only read that cache, so they return nothing until a rebuild has run and may
 * lag live progress by up to the interval. `LeaderboardEntry` is an immutable snapshot of one
 * player's standing, with a chat-formatted rank line.
 */
package JP.elreRo.leaderboard;

import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class LeaderboardManager {

    private final PlayerJobManager jobManager;
    /**
     * One sorted list per job type; each rebuild replaces a whole list with a single `put`, so
     * readers see either the old list or the new one, never a half-built list.
     */
    private final Map<JobType, List<LeaderboardEntry>> cachedLeaderboards;
    private long lastUpdate;
    private final long UPDATE_INTERVAL = 5 * 60 * 1000; // 5 minutes in milliseconds

    public LeaderboardManager(PlayerJobManager jobManager) {
        this.jobManager = jobManager;
        this.cachedLeaderboards = new ConcurrentHashMap<>();
        this.lastUpdate = 0; // Force initial update
    }
    
    /**
     * Synchronized so two callers cannot rebuild at once or interleave their writes to
     * `lastUpdate`. Callers can invoke it often, because it returns at once while the interval has
     * not passed.
     */
    public synchronized void updateLeaderboards() {
        long currentTime = System.currentTimeMillis();

        // Update cache if it's been 5 minutes
        if (currentTime - lastUpdate < UPDATE_INTERVAL) {
            return;
        }

        // Get all player names once to avoid repeated lookups
        Map<UUID, String> playerNames = new HashMap<>();
        // Online names come from the live player list; anyone missing from this map falls back to
        // an `OfflinePlayer` lookup below.
        for (Player player : Bukkit.getOnlinePlayers()) {
            playerNames.put(player.getUniqueId(), player.getName());
        }

        // Update each job type's leaderboard
        for (JobType jobType : JobType.values()) {
            List<LeaderboardEntry> entries = new ArrayList<>();

            // Collect entries for this job type
            for (Map.Entry<UUID, List<Job>> playerEntry : jobManager.getAllPlayerJobs().entrySet()) {
                UUID playerId = playerEntry.getKey();
                for (Job job : playerEntry.getValue()) {
                    if (job.getType() == jobType) {
                        String name = playerNames.get(playerId);
                        if (name == null) {
                            OfflinePlayer offline = Bukkit.getOfflinePlayer(playerId);
                            // A player who has never been seen by the server has no stored name,
                            // so the entry shows "Unknown" instead of null.
                            name = offline.getName() != null ? offline.getName() : "Unknown";
                        }
                        entries.add(new LeaderboardEntry(
                            playerId,
                            name,
                            job.getLevel(),
                            job.getPrestige(),
                            job.getXp()
                        ));
                        // Only the first matching job per player is taken, so each player appears
                        // at most once per leaderboard.
                        break;
                    }
                }
            }
        
            // Sort by prestige first, then level, then XP
            entries.sort((a, b) -> {
                // The arguments are reversed (b before a) so the order is descending. For example,
                // prestige 2 at level 5 ranks above prestige 1 at level 50; level and then XP only
                // break ties.
                int prestigeCompare = Integer.compare(b.prestige, a.prestige);
                if (prestigeCompare != 0) return prestigeCompare;

                int levelCompare = Integer.compare(b.level, a.level);
                if (levelCompare != 0) return levelCompare;

                return Double.compare(b.totalXp, a.totalXp);
            });
        
            cachedLeaderboards.put(jobType, entries);
        }
        
        // The timestamp is set only after every job type is rebuilt, so an exception part-way
        // leaves the old time and the next call retries.
        lastUpdate = currentTime;
    }
    
    /**
     * Returns at most `limit` entries from the top of the cached order. A negative limit makes
     * `Stream.limit` throw `IllegalArgumentException`, and a job type with no cache yields an
     * empty list.
     */
    public List<LeaderboardEntry> getTopPlayers(JobType jobType, int limit) {
        List<LeaderboardEntry> entries = cachedLeaderboards.getOrDefault(jobType, new ArrayList<>());
        return entries.stream().limit(limit).collect(Collectors.toList());
    }
    
    /**
     * Linear scan of the cached order; the rank is the 1-based position, and -1 covers both a
     * player without that job and a cache that has not been built.
     */
    public int getPlayerRank(UUID playerId, JobType jobType) {
        List<LeaderboardEntry> entries = cachedLeaderboards.getOrDefault(jobType, new ArrayList<>());
        
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).playerId.equals(playerId)) {
                return i + 1; // Rank starts at 1
            }
        }
        
        return -1; // Not found
    }
    
    /**
     * Returns null when the player is absent from that job's cached leaderboard.
     */
    public LeaderboardEntry getPlayerEntry(UUID playerId, JobType jobType) {
        List<LeaderboardEntry> entries = cachedLeaderboards.getOrDefault(jobType, new ArrayList<>());
        
        return entries.stream()
            .filter(e -> e.playerId.equals(playerId))
            .findFirst()
            .orElse(null);
    }
    
    public static class LeaderboardEntry {
        private final UUID playerId;
        private final String playerName;
        private final int level;
        private final int prestige;
        private final double totalXp;
        
        public LeaderboardEntry(UUID playerId, String playerName, int level, int prestige, double totalXp) {
            this.playerId = playerId;
            this.playerName = playerName;
            this.level = level;
            this.prestige = prestige;
            this.totalXp = totalXp;
        }
        
        public UUID getPlayerId() { return playerId; }
        public String getPlayerName() { return playerName; }
        public int getLevel() { return level; }
        public int getPrestige() { return prestige; }
        public double getTotalXp() { return totalXp; }
        
        /**
         * Example: rank 1, prestige 2, level 30 gives "§6#1 §f<name> §d[P2] §7- §eLv.30". At
         * prestige 0 the bracketed tag is left out, and ranks above 3 use the default colour.
         */
        public String getFormattedRank(int rank) {
            String rankColor;
            switch (rank) {
                case 1: rankColor = "§6"; break; // Gold
                case 2: rankColor = "§7"; break; // Silver
                case 3: rankColor = "§c"; break; // Bronze (using red as it's closest)
                default: rankColor = "§f"; break; // White
            }
            
            return rankColor + "#" + rank + " §f" + playerName + 
                   (prestige > 0 ? " §d[P" + prestige + "]" : "") + 
                   " §7- §eLv." + level;
        }
    }
}
