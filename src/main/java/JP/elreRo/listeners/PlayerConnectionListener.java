/*
 * Moves each player's saved data into the in-memory managers on join and writes it back out on
 * quit. On join it loads jobs, primary job, favourites, biomes, perk levels, disabled perks, daily
 * goals and statistics from storage, then checks marketplace claims after a delay. On quit it
 * saves the same state before clearing per-player caches and open GUI sessions. Ordering matters
 * in both directions: jobs must be loaded before the primary job is applied, and each save must
 * run before the matching clear.
 */
package JP.elreRo.listeners;

import JP.elreRo.ElreRo;
import JP.elreRo.gui.ItemAmountGUI;
import JP.elreRo.gui.MarketplaceCreationGUI;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.marketplace.PendingClaimsManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.block.Biome;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerConnectionListener implements Listener {

    private final ElreRo plugin;

    public PlayerConnectionListener(ElreRo plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Load player's job data
        List<Job> jobs = plugin.getDataStorage().loadPlayerJobs(player.getUniqueId());
        // Must come before `setPrimaryJob`, which only flags jobs already in the player's stored
        // list; with no list loaded the primary choice would be lost.
        plugin.getJobManager().loadPlayerJobs(player.getUniqueId(), jobs);

        // Load primary job
        JobType primaryJob = plugin.getDataStorage().loadPrimaryJob(player.getUniqueId());
        if (primaryJob != null) {
            plugin.getJobManager().setPrimaryJob(player.getUniqueId(), primaryJob);
        }

        // Load favorite jobs
        Set<JobType> favorites = plugin.getDataStorage().loadFavoriteJobs(player.getUniqueId());
        plugin.getJobManager().loadFavoriteJobs(player.getUniqueId(), favorites);

        // Load discovered biomes
        Set<Biome> biomes = plugin.getDataStorage().loadDiscoveredBiomes(player.getUniqueId());
        // Empty sets and maps are skipped so that no empty per-player entries are created.
        if (!biomes.isEmpty()) {
            plugin.getJobActionListener().loadDiscoveredBiomes(player.getUniqueId(), biomes);
        }

        // Load perk levels
        Map<String, Integer> perkLevels = plugin.getDataStorage().loadPerkLevels(player.getUniqueId());
        if (!perkLevels.isEmpty()) {
            plugin.getJobManager().loadPerkLevels(player.getUniqueId(), perkLevels);
        }

        // Load disabled perks
        Set<String> disabledPerks = plugin.getDataStorage().loadDisabledPerks(player.getUniqueId());
        if (!disabledPerks.isEmpty()) {
            plugin.getJobManager().loadDisabledPerks(player.getUniqueId(), disabledPerks);
        }

        // Load daily goals
        plugin.getDailyGoalsManager().loadGoals(player.getUniqueId());

        // Load statistics
        plugin.getStatisticsManager().loadStatistics(player.getUniqueId());

        // Notify player of pending marketplace claims and claim them after a short delay
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The player may have left during the delay, and claiming for an offline player is
            // skipped.
            if (!player.isOnline()) return;
            PendingClaimsManager claimsManager = plugin.getMarketplaceManager().getPendingClaimsManager();
            if (claimsManager.hasPendingClaims(player.getUniqueId())) {
                player.sendMessage("§e§l⚠ §7You have pending marketplace items — claiming now");
                claimsManager.claimAll(player);
            }
        }, 40L);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Save player's job data
        var jobs = plugin.getJobManager().getPlayerJobs(player.getUniqueId());
        var primaryJob = plugin.getJobManager().getPrimaryJob(player.getUniqueId());
        var favorites = plugin.getJobManager().getFavoriteJobs(player.getUniqueId());

        plugin.getDataStorage().savePlayerJobs(player.getUniqueId(), jobs);
        // With no job flagged primary, nothing is written for it, so the stored primary value is
        // left as it was.
        if (primaryJob != null) {
            plugin.getDataStorage().savePrimaryJob(player.getUniqueId(), primaryJob.getType());
        }
        plugin.getDataStorage().saveFavoriteJobs(player.getUniqueId(), favorites);

        // Save perk data
        plugin.getDataStorage().savePerkLevels(player.getUniqueId(),
            plugin.getJobManager().getPerkLevelsMap(player.getUniqueId()));
        plugin.getDataStorage().saveDisabledPerks(player.getUniqueId(),
            plugin.getJobManager().getDisabledPerks(player.getUniqueId()));

        // Save discovered biomes
        Set<Biome> biomes = plugin.getJobActionListener().getDiscoveredBiomes().get(player.getUniqueId());
        if (biomes != null && !biomes.isEmpty()) {
            plugin.getDataStorage().saveDiscoveredBiomes(player.getUniqueId(), biomes);
        }

        // Save and clear daily goals
        plugin.getDailyGoalsManager().saveGoals(player.getUniqueId());
        plugin.getDailyGoalsManager().clearPlayer(player.getUniqueId());

        // Save and clear statistics
        plugin.getStatisticsManager().saveStatistics(player.getUniqueId());
        plugin.getStatisticsManager().clearPlayer(player.getUniqueId());

        // Clear mentorship instance
        plugin.getMentorshipManager().clearPlayer(player.getUniqueId());

        // Clear XP display
        plugin.getXpDisplay().cleanup(player.getUniqueId());

        // Clear action listener state
        plugin.getJobActionListener().clearPlayer(player.getUniqueId());

        // Clear in-progress GUI sessions
        MarketplaceCreationGUI.clearBuilder(player.getUniqueId());
        // Drops any half-finished marketplace listing and amount prompt so that a later session
        // does not resume stale GUI state.
        ItemAmountGUI.cancel(player);
    }
}
