/*
 * Shows players their job XP and money gains. Each gain is added to a per-player batch, and the
 * player's last job and time are recorded; two repeating scheduler tasks started by the
 * constructor do the actual showing. The batch task runs every 10 ticks and sends one action-bar
 * summary once no new gain has come in for BATCH_DELAY, then clears the batch DISPLAY_DURATION
 * later. The display task runs every 20 ticks and keeps a boss bar with the last job's level
 * progress while the last gain is under 10 seconds old, removing the bar otherwise. Both tasks and
 * the public methods share the four per-player maps, and cleanup removes a player from all of
 * them.
 */
package JP.elreRo.display;

import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.manager.PlayerJobManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class XPDisplay {

    private final PlayerJobManager jobManager;
    private final Plugin plugin;
    private final Map<UUID, BossBar> bossBars;
    private final Map<UUID, Long> lastUpdate;
    private final Map<UUID, Job> lastJobUsed;

    // Batched XP tracking
    private final Map<UUID, XPBatch> batchedXP;
    /**
     * Quiet time in milliseconds that must pass after the latest gain before a batch is
     * summarised. The task checks it only every 10 ticks, so the real wait can run slightly
     * longer.
     */
    private static final long BATCH_DELAY = 2000; // 2 seconds
    /**
     * Milliseconds a shown summary is kept before its batch is cleared, measured from when it was
     * sent.
     */
    private static final long DISPLAY_DURATION = 3000; // 3 seconds

    public XPDisplay(PlayerJobManager jobManager, Plugin plugin) {
        this.jobManager = jobManager;
        this.plugin = plugin;
        this.bossBars = new HashMap<>();
        this.lastUpdate = new HashMap<>();
        this.lastJobUsed = new HashMap<>();
        this.batchedXP = new HashMap<>();

        // Both repeating tasks start as soon as the object exists, and their task handles are not
        // kept.
        startDisplayTask();
        startBatchTask();
    }

    /**
     * Show XP gain in action bar (batched)
     */
    public void showActionBar(Player player, Job job, double xpGained) {
        // Passing zero money adds nothing to the batch's money total, so the summary leaves out
        // the money part unless another gain in the same batch brought money.
        showActionBar(player, job, xpGained, 0);
    }

    /**
     * Show XP and money in action bar (batched)
     */
    public void showActionBar(Player player, Job job, double xpGained, double moneyGained) {
        UUID playerId = player.getUniqueId();
        long now = System.currentTimeMillis();

        // Add to batch
        XPBatch batch = batchedXP.computeIfAbsent(playerId, k -> new XPBatch());
        // Each call moves lastActionTime forward and resets displayed, so the 2-second quiet
        // window restarts. For example, gains at t=0, 1500 and 3000 ms produce a single summary no
        // earlier than t=5000.
        batch.add(job.getType(), xpGained, moneyGained, now);

        // Update timestamp
        lastUpdate.put(playerId, now);
        // These two entries drive startDisplayTask's 10-second window. The stored Job is reused
        // there to redraw the bar.
        lastJobUsed.put(playerId, job);

        // Show bossbar
        if (plugin.getConfig().getBoolean("settings.enable-bossbar", true)) {
            // Draws the bar right away instead of waiting up to a second for the display task.
            showBossBar(player, job);
        }
    }

    /**
     * Batch task - displays summary after delay
     */
    private void startBatchTask() {
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // While action bars are off, nothing here clears the batches, so they keep
            // accumulating.
            if (!plugin.getConfig().getBoolean("settings.enable-actionbar", true)) {
                return;
            }

            long now = System.currentTimeMillis();

            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID playerId = player.getUniqueId();
                XPBatch batch = batchedXP.get(playerId);

                if (batch == null || batch.isEmpty()) {
                    continue;
                }

                long timeSinceAction = now - batch.lastActionTime;

                // Display batch after delay
                if (timeSinceAction >= BATCH_DELAY && !batch.displayed) {
                    displayBatchSummary(player, batch);
                    batch.displayed = true;
                    batch.displayTime = now;
                }

                // Clear batch after display duration
                if (batch.displayed && now - batch.displayTime >= DISPLAY_DURATION) {
                    // clear empties the batch but keeps the object in the map. The isEmpty check
                    // above then skips it until new gains arrive.
                    batch.clear();
                }
            }
        }, 10L, 10L);
    }

    /**
     * Display summary of all XP gained in batch
     */
    private void displayBatchSummary(Player player, XPBatch batch) {
        StringBuilder msg = new StringBuilder();

        // With one job the message names that job. With several jobs, XP and money from all of
        // them are summed under one total.
        if (batch.jobs.size() == 1) {
            // Single job - show detailed info
            JobType job = batch.jobs.keySet().iterator().next();
            double[] totals = batch.jobs.get(job);
            double xp = totals[0];
            double money = totals[1];

            msg.append("§6§l✦ ")
                    .append("§e").append(job.getDisplayName())
                    .append(" §8| §a+").append(formatNum(xp)).append(" XP");

            if (money > 0) {
                msg.append(" §8| §6+$").append(formatNum(money));
            }
        } else {
            // Multiple jobs - show summary
            double totalXP = 0;
            double totalMoney = 0;

            for (double[] vals : batch.jobs.values()) {
                totalXP += vals[0];
                totalMoney += vals[1];
            }

            msg.append("§6§l✦ §eTotal Earned §8| §a+")
                    .append(formatNum(totalXP)).append(" XP");

            if (totalMoney > 0) {
                msg.append(" §8| §6+$").append(formatNum(totalMoney));
            }
        }

        player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                new TextComponent(msg.toString()));
    }

    /**
     * Format number (1.0k for 1000+)
     */
    private String formatNum(double val) {
        // For example, 1234 gives "1.2k". 999.6 stays below the threshold and is rounded by %.0f
        // to "1000".
        if (val >= 1000) {
            return String.format("%.1fk", val / 1000);
        }
        return String.format("%.0f", val);
    }

    /**
     * Show boss bar with job progress
     */
    public void showBossBar(Player player, Job job) {
        if (!plugin.getConfig().getBoolean("settings.enable-bossbar", true)) {
            removeBossBar(player.getUniqueId());
            return;
        }

        if (job == null) {
            removeBossBar(player.getUniqueId());
            return;
        }

        BossBar bossBar = bossBars.get(player.getUniqueId());

        // A bar is created only once per player and reused afterwards. Title, progress and color
        // are overwritten on every call, so the bar always shows the job passed in last.
        if (bossBar == null) {
            // Create new bossbar
            bossBar = Bukkit.createBossBar(
                    "§b" + job.getType().getDisplayName(),
                    getBossBarColor(job.getLevel()),
                    BarStyle.SEGMENTED_10);
            bossBar.addPlayer(player);
            bossBars.put(player.getUniqueId(), bossBar);
        }

        // Update bossbar
        String title = String.format("§b%s §f- §eLevel %d §f[§7%.1f§f/§7%.1f XP§f]",
                job.getType().getDisplayName(),
                job.getLevel(),
                job.getXp(),
                job.getXpForNextLevel());

        bossBar.setTitle(title);
        // Bukkit's setProgress rejects values above 1.0, so a percentage over 100 is capped.
        bossBar.setProgress(Math.min(1.0, job.getProgressPercent() / 100.0));
        bossBar.setColor(getBossBarColor(job.getLevel()));
    }

    /**
     * Remove boss bar for player
     */
    public void removeBossBar(UUID playerId) {
        BossBar bossBar = bossBars.remove(playerId);
        if (bossBar != null) {
            // removeAll detaches the bar from every viewer. Removing it from the map alone would
            // leave it on screen.
            bossBar.removeAll();
        }
    }

    /**
     * Get color based on level
     */
    private BarColor getBossBarColor(int level) {
        // Level thresholds are checked from highest to lowest. For example, level 60 fails the 75
        // check and matches 50, giving BLUE.
        if (level >= 75)
            return BarColor.PURPLE;
        if (level >= 50)
            return BarColor.BLUE;
        if (level >= 25)
            return BarColor.GREEN;
        return BarColor.YELLOW;
    }

    /**
     * Bossbar display task
     */
    private void startDisplayTask() {
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (!plugin.getConfig().getBoolean("settings.enable-bossbar", true)) {
                // Bars shown before the setting was turned off are taken down
                Bukkit.getOnlinePlayers().forEach(player -> removeBossBar(player.getUniqueId()));
                return;
            }

            long currentTime = System.currentTimeMillis();

            for (Player player : Bukkit.getOnlinePlayers()) {
                Long lastTime = lastUpdate.get(player.getUniqueId());
                Job lastJob = lastJobUsed.get(player.getUniqueId());

                // The bar is kept only if the player had a gain less than 10,000 ms ago and a job
                // was recorded. Players with no entries fall through to removeBossBar, which does
                // nothing when no bar exists.
                if (lastTime != null && (currentTime - lastTime) < 10000 && lastJob != null) {
                    showBossBar(player, lastJob);
                } else {
                    removeBossBar(player.getUniqueId());
                }
            }
        }, 20L, 20L);
    }

    /**
     * Cleanup
     */
    public void cleanup(UUID playerId) {
        // Removes the bar and all per-player state, so neither task touches this player again
        // until a new gain arrives.
        removeBossBar(playerId);
        lastUpdate.remove(playerId);
        lastJobUsed.remove(playerId);
        batchedXP.remove(playerId);
    }

    /**
     * Helper class for batching
     */
    private static class XPBatch {
        /**
         * Holds running totals per job type. The array is created on first use and then added to
         * in place.
         */
        Map<JobType, double[]> jobs = new HashMap<>(); // [xp, money]
        long lastActionTime = 0;
        long displayTime = 0;
        boolean displayed = false;

        void add(JobType job, double xp, double money, long time) {
            double[] current = jobs.computeIfAbsent(job, k -> new double[] { 0, 0 });
            current[0] += xp;
            current[1] += money;
            lastActionTime = time;
            // A new gain reopens a batch that was already shown, so it will be summarised again
            // after the next quiet window.
            displayed = false;
        }

        boolean isEmpty() {
            return jobs.isEmpty();
        }

        void clear() {
            jobs.clear();
            // lastActionTime and displayTime are left as they are. add sets the first, and the
            // batch task sets the second before either is read again.
            displayed = false;
        }
    }
}
