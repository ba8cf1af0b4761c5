/*
 * Counts, per player and per material, how often trackActivity was called, and turns those counts
 * into a ranked list of job types. getRecommendedJobs adds each material's count to every job
 * whose name test it passes, then sorts jobs by total, highest first. getRecommendationReason
 * gives a fixed line per job type and does not read the counts. Data lives only in memory and
 * stays until clearActivity removes a player's entry.
 */
package JP.elreRo.recommendation;

import JP.elreRo.job.JobType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class RecommendationEngine {

    /**
     * Player id -> (material -> number of trackActivity calls with that material).
     */
    private final Map<UUID, Map<Material, Integer>> playerActivity;

    public RecommendationEngine() {
        this.playerActivity = new HashMap<>();
    }

    /**
     * Track player activity with a material
     */
    public void trackActivity(Player player, Material material) {
        Map<Material, Integer> activity = playerActivity.computeIfAbsent(
            player.getUniqueId(), k -> new HashMap<>());

        // The first call for a material stores 1; each later call adds one.
        activity.put(material, activity.getOrDefault(material, 0) + 1);
    }

    /**
     * Get recommended jobs for player
     */
    public List<JobType> getRecommendedJobs(Player player, int limit) {
        Map<Material, Integer> activity = playerActivity.get(player.getUniqueId());

        // This branch returns the same three jobs whatever the limit, in a fixed-size list from
        // Arrays.asList.
        if (activity == null || activity.isEmpty()) {
            // Default recommendations for new players
            return Arrays.asList(JobType.MINER, JobType.FARMER, JobType.LUMBERJACK);
        }

        Map<JobType, Integer> jobScores = new HashMap<>();

        // The tests are independent, so one material can score for several jobs: 5 uses of a
        // material whose name contains both "STONE" and "BRICK" add 5 to MINER and 5 to BUILDER.
        // Materials matching no test add nothing, so a player with only such activity gets an
        // empty list, not the defaults.
        for (Map.Entry<Material, Integer> entry : activity.entrySet()) {
            Material material = entry.getKey();
            int count = entry.getValue();

            // Calculate job affinity based on materials
            if (isOre(material) || material.name().contains("STONE")) {
                jobScores.put(JobType.MINER, jobScores.getOrDefault(JobType.MINER, 0) + count);
            }
            if (isCrop(material)) {
                jobScores.put(JobType.FARMER, jobScores.getOrDefault(JobType.FARMER, 0) + count);
            }
            if (isLog(material)) {
                jobScores.put(JobType.LUMBERJACK, jobScores.getOrDefault(JobType.LUMBERJACK, 0) + count);
            }
            if (material.name().contains("BRICK") || material.name().contains("BLOCK")) {
                jobScores.put(JobType.BUILDER, jobScores.getOrDefault(JobType.BUILDER, 0) + count);
            }
        }

        // Sort jobs by score
        List<Map.Entry<JobType, Integer>> sortedJobs = new ArrayList<>(jobScores.entrySet());
        // Descending by score; the sort is stable, so equal scores keep the HashMap's iteration
        // order.
        sortedJobs.sort((a, b) -> b.getValue().compareTo(a.getValue()));

        // Return top N recommendations
        List<JobType> recommendations = new ArrayList<>();
        // A limit of zero or less yields an empty list; only MINER, FARMER, LUMBERJACK and BUILDER
        // can ever appear here.
        for (int i = 0; i < Math.min(limit, sortedJobs.size()); i++) {
            recommendations.add(sortedJobs.get(i).getKey());
        }

        return recommendations;
    }

    /**
     * Get recommendation reason
     */
    public String getRecommendationReason(Player player, JobType jobType) {
        Map<Material, Integer> activity = playerActivity.get(player.getUniqueId());

        // Only a missing entry falls back; a player whose map is empty still gets the job-specific
        // line.
        if (activity == null) {
            return "Try something new!";
        }

        switch (jobType) {
            case MINER:
                return "You've been mining a lot!";
            case FARMER:
                return "You enjoy farming crops!";
            case LUMBERJACK:
                return "You cut down many trees!";
            case BUILDER:
                return "You place lots of blocks!";
            case FISHERMAN:
                return "Perfect for a relaxing time!";
            case HUNTER:
                return "For combat enthusiasts!";
            default:
                return "Recommended for you!";
        }
    }

    private boolean isOre(Material material) {
        return material.name().contains("_ORE") || material.name().contains("ANCIENT_DEBRIS");
    }

    private boolean isCrop(Material material) {
        return material == Material.WHEAT || material == Material.CARROT ||
               material == Material.POTATO || material == Material.BEETROOT ||
               material == Material.MELON || material == Material.PUMPKIN;
    }

    private boolean isLog(Material material) {
        return material.name().endsWith("_LOG");
    }

    /**
     * Clear activity data for player
     */
    public void clearActivity(UUID playerId) {
        playerActivity.remove(playerId);
    }
}
