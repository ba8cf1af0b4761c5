package JP.elreRo.hooks;

import JP.elreRo.ElreRo;
import JP.elreRo.constants.JobConstants;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.leaderboard.LeaderboardManager;

import java.util.List;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * PlaceholderAPI integration for ElreRo.
 * 
 * Available placeholders:
 * 
 * Player-specific:
 * - %elrero_level_<job>% - Level of specific job (e.g., %elrero_level_miner%)
 * - %elrero_xp_<job>% - XP of specific job
 * - %elrero_prestige_<job>% - Prestige level of specific job
 * - %elrero_progress_<job>% - XP progress to next level (percentage)
 * - %elrero_primary% - Player's primary job name
 * - %elrero_primarylevel% - Level of primary job
 * - %elrero_totallevel% - Sum of all job levels
 * - %elrero_totalxp% - Sum of all job XP
 * - %elrero_jobcount% - Number of jobs the player has
 * - %elrero_maxjobs% - Maximum jobs allowed
 * - %elrero_hasjob_<job>% - true/false if player has specific job
 * - %elrero_rank_<job>% - Leaderboard rank for specific job
 * - %elrero_booster% - Active booster multiplier
 * - %elrero_synergies% - Number of active synergies
 * - %elrero_topjob% - Player's highest level job name
 * - %elrero_title% - Player's current title based on primary job
 */
public class JobsPlaceholders extends PlaceholderExpansion {

    private final ElreRo plugin;

    public JobsPlaceholders(ElreRo plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "elrero";
    }

    @Override
    public String getAuthor() {
        return "ElreRo";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public boolean persist() {
        return true; // Persist through PlaceholderAPI reloads
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        if (player == null) {
            return "";
        }

        // Params are lower-cased before splitting, so every placeholder key and job name is
        // matched case-insensitively. Only the key is split off, so "level_beast_master" passes
        // "beast_master" whole to the job lookup.
        String[] args = params.toLowerCase().split("_", 2);
        // String.split with a limit never returns an empty array, so this guard does not fire.
        if (args.length == 0) {
            return "";
        }

        switch (args[0]) {
            // Specific job properties
            case "level":
                if (args.length < 2) return "0";
                return getJobLevel(player, args[1]);
            
            case "xp":
                if (args.length < 2) return "0";
                return getJobXp(player, args[1]);
            
            case "prestige":
                if (args.length < 2) return "0";
                return getJobPrestige(player, args[1]);
            
            case "progress":
                if (args.length < 2) return "0%";
                return getJobProgress(player, args[1]);
            
            // Primary job
            case "primary":
                return getPrimaryJob(player);
            
            case "primarylevel":
                return getPrimaryJobLevel(player);
            
            // Totals
            case "totallevel":
                return getTotalLevel(player);
            
            case "totalxp":
                return getTotalXp(player);
            
            case "jobcount":
                return getJobCount(player);
            
            case "maxjobs":
                // The same constant as the job manager's limit; it is not read from configuration.
                return String.valueOf(JobConstants.Jobs.DEFAULT_MAX_JOBS);
            
            // Job checks
            case "hasjob":
                if (args.length < 2) return "false";
                return hasJob(player, args[1]);
            
            // Leaderboard
            case "rank":
                if (args.length < 2) return "N/A";
                return getJobRank(player, args[1]);
            
            // Boosters & Synergies
            case "booster":
                return getActiveBooster(player);
            
            case "synergies":
                return getActiveSynergies(player);
            
            // Top job
            case "topjob":
                return getTopJob(player);
            
            // Title
            case "title":
                return getJobTitle(player);
            
            // Unknown keys yield an empty string rather than null, so PlaceholderAPI replaces the
            // placeholder with nothing instead of leaving it untouched.
            default:
                return "";
        }
    }

    private String getJobLevel(OfflinePlayer player, String jobName) {
        JobType type = parseJobType(jobName);
        if (type == null) return "0";
        
        Job job = plugin.getJobManager().getJob(player.getUniqueId(), type);
        return job != null ? String.valueOf(job.getLevel()) : "0";
    }

    private String getJobXp(OfflinePlayer player, String jobName) {
        JobType type = parseJobType(jobName);
        if (type == null) return "0";
        
        Job job = plugin.getJobManager().getJob(player.getUniqueId(), type);
        // XP is a double; "%.0f" rounds half-up for display, so 12.5 shows as "13".
        return job != null ? String.format("%.0f", job.getXp()) : "0";
    }

    private String getJobPrestige(OfflinePlayer player, String jobName) {
        JobType type = parseJobType(jobName);
        if (type == null) return "0";
        
        Job job = plugin.getJobManager().getJob(player.getUniqueId(), type);
        return job != null ? String.valueOf(job.getPrestige()) : "0";
    }

    private String getJobProgress(OfflinePlayer player, String jobName) {
        JobType type = parseJobType(jobName);
        if (type == null) return "0%";
        
        Job job = plugin.getJobManager().getJob(player.getUniqueId(), type);
        // Progress is xp over the cost of the next level, shown with one decimal: 75 xp at level 1
        // (cost 160) gives "46.9%".
        return job != null ? String.format("%.1f%%", job.getProgressPercent()) : "0%";
    }

    private String getPrimaryJob(OfflinePlayer player) {
        Job job = plugin.getJobManager().getPrimaryJob(player.getUniqueId());
        return job != null ? job.getType().getDisplayName() : "None";
    }

    private String getPrimaryJobLevel(OfflinePlayer player) {
        Job job = plugin.getJobManager().getPrimaryJob(player.getUniqueId());
        return job != null ? String.valueOf(job.getLevel()) : "0";
    }

    private String getTotalLevel(OfflinePlayer player) {
        List<Job> jobs = plugin.getJobManager().getPlayerJobs(player.getUniqueId());
        int total = 0;
        for (Job job : jobs) {
            total += job.getLevel();
        }
        return String.valueOf(total);
    }

    private String getTotalXp(OfflinePlayer player) {
        List<Job> jobs = plugin.getJobManager().getPlayerJobs(player.getUniqueId());
        double total = 0;
        for (Job job : jobs) {
            total += job.getXp();
        }
        return String.format("%.0f", total);
    }

    private String getJobCount(OfflinePlayer player) {
        return String.valueOf(plugin.getJobManager().getPlayerJobs(player.getUniqueId()).size());
    }

    private String hasJob(OfflinePlayer player, String jobName) {
        JobType type = parseJobType(jobName);
        if (type == null) return "false";
        return String.valueOf(plugin.getJobManager().hasJob(player.getUniqueId(), type));
    }

    private String getJobRank(OfflinePlayer player, String jobName) {
        JobType type = parseJobType(jobName);
        if (type == null) return "N/A";
        
        // Only the top 100 entries are scanned, so a player ranked below 100, or not on the board,
        // gets "N/A" rather than a number.
        List<LeaderboardManager.LeaderboardEntry> entries = plugin.getLeaderboardManager().getTopPlayers(type, 100);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getPlayerId().equals(player.getUniqueId())) {
                // Ranks are 1-based: list index 0 is rank 1.
                return String.valueOf(i + 1);
            }
        }
        return "N/A";
    }

    private String getActiveBooster(OfflinePlayer player) {
        double mult = plugin.getBoosterManager().getMultiplier(player.getUniqueId());
        // A multiplier of 1.0 or less is treated as no booster, so values below 1 are never shown.
        if (mult <= 1.0) return "None";
        return String.format("%.1fx", mult);
    }

    private String getActiveSynergies(OfflinePlayer player) {
        return String.valueOf(plugin.getSynergyManager().getActiveCombos(player.getUniqueId()).size());
    }

    private String getTopJob(OfflinePlayer player) {
        List<Job> jobs = plugin.getJobManager().getPlayerJobs(player.getUniqueId());
        if (jobs.isEmpty()) return "None";
        
        Job top = jobs.get(0);
        // The comparison uses strict greater-than, so on a level tie the earliest job in the list
        // wins. Prestige is ignored.
        for (Job job : jobs) {
            if (job.getLevel() > top.getLevel()) {
                top = job;
            }
        }
        return top.getType().getDisplayName();
    }

    /**
     * These thresholds (25/50/75/100) are independent of the JobTitle enum, so this placeholder
     * can show a different rank name than Job.getFormattedTitle for the same level.
     */
    private String getJobTitle(OfflinePlayer player) {
        Job primary = plugin.getJobManager().getPrimaryJob(player.getUniqueId());
        if (primary == null) return "";
        
        int level = primary.getLevel();
        String jobName = primary.getType().getDisplayName();
        
        if (level >= 100) return "§6§lMaster " + jobName;
        if (level >= 75) return "§d§lExpert " + jobName;
        if (level >= 50) return "§b§lSkilled " + jobName;
        if (level >= 25) return "§a§lApprentice " + jobName;
        return "§7Novice " + jobName;
    }

    /**
     * The constant name is tried first, then the display name. Because params were lower-cased,
     * the upper-casing here is what makes the enum lookup match.
     */
    private JobType parseJobType(String name) {
        try {
            // valueOf throws IllegalArgumentException for any unknown name, which routes the
            // lookup to the display-name fallback below.
            return JobType.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Try to find by display name
            for (JobType type : JobType.values()) {
                if (type.getDisplayName().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }
}
