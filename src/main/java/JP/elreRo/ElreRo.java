/*
 * Runs the plugin's lifecycle: on enable it picks a storage backend, constructs the managers and
 * wires them together, registers commands and listeners, schedules repeating tasks, then loads
 * saved data; on disable it cancels tasks and writes that data back. The managers live in fields
 * of the single plugin instance and reach commands, listeners and placeholders through the
 * getters, so this class acts as the shared registry. Startup order matters: storage must exist
 * before the managers because DailyGoalsManager is handed dataStorage, and listeners must be
 * registered before loading because saved biomes are restored through jobActionListener.
 */
package JP.elreRo;

import JP.elreRo.achievements.AchievementManager;
import JP.elreRo.commands.AdminCommand;
import JP.elreRo.commands.JobsCommand;
import JP.elreRo.display.XPDisplay;
import JP.elreRo.economy.BoosterManager;
import JP.elreRo.economy.EconomyManager;
import JP.elreRo.effects.VisualEffectsManager;
import JP.elreRo.events.EventManager;
import JP.elreRo.events.SeasonalEventsManager;
import JP.elreRo.goals.DailyGoalsManager;
import JP.elreRo.hooks.JobsPlaceholders;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.leaderboard.LeaderboardManager;
import JP.elreRo.listeners.GUIListener;
import JP.elreRo.listeners.JobActionListener;
import JP.elreRo.listeners.PlayerConnectionListener;
import JP.elreRo.manager.PlayerJobManager;
import JP.elreRo.marketplace.AntiDupeValidator;
import JP.elreRo.marketplace.MarketplaceManager;
import JP.elreRo.mentorship.MentorshipManager;
import JP.elreRo.perks.PerkManager;
import JP.elreRo.prestige.PrestigeManager;
import JP.elreRo.rewards.JobRewardsManager;
import JP.elreRo.rewards.RewardManager;
import JP.elreRo.statistics.StatisticsManager;
import JP.elreRo.storage.DataStorage;
import JP.elreRo.storage.JSONStorage;
import JP.elreRo.storage.MySQLStorage;
import JP.elreRo.synergy.SynergyManager;
import JP.elreRo.util.StreakTracker;
import JP.elreRo.util.XPCalculator;

import com.google.gson.JsonParseException;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.block.Biome;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Every manager field stays null until onEnable reaches initializeManagers, so getters called
 * earlier, or after a failed enable, return null.
 */
public final class ElreRo extends JavaPlugin {

    private PlayerJobManager jobManager;
    private EconomyManager economyManager;
    private RewardManager rewardManager;
    private PrestigeManager prestigeManager;
    private PerkManager perkManager;
    private LeaderboardManager leaderboardManager;
    private EventManager eventManager;
    private MentorshipManager mentorshipManager;
    private XPDisplay xpDisplay;
    private DailyGoalsManager dailyGoalsManager;
    private StatisticsManager statisticsManager;
    private SynergyManager synergyManager;
    private MarketplaceManager marketplaceManager;

    /**
     * Holds either a MySQLStorage or a JSONStorage, chosen once in initializeStorage; the rest of
     * the class only uses the DataStorage interface.
     */
    private DataStorage dataStorage;

    private VisualEffectsManager visualEffectsManager;
    private BoosterManager boosterManager;
    private SeasonalEventsManager seasonalEventsManager;
    private JobRewardsManager jobRewardsManager;
    private XPCalculator xpCalculator;
    private AchievementManager achievementManager;
    private StreakTracker streakTracker;
    /**
     * Kept in a field, unlike the other listeners, because savePlayerData and loadPlayerData read
     * and restore discovered biomes through it.
     */
    private JobActionListener jobActionListener;

    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();

        // Initialize storage first
        initializeStorage();

        // Initialize managers
        initializeManagers();

        // Register commands
        registerCommands();

        // Register listeners
        registerListeners();

        // Start tasks
        startTasks();

        // Load player data
        loadPlayerData();

        // These three managers persist their own data apart from dataStorage; they load after
        // player data and are saved by the auto-save task and again in onDisable.
        marketplaceManager.loadData();
        boosterManager.loadData();
        achievementManager.loadData();

        // Register PlaceholderAPI if available
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new JobsPlaceholders(this).register();
            getLogger().info("PlaceholderAPI: ENABLED");
        }

        getLogger().info("ElreRo enabled!");
        // Reports the outcome of economyManager.setupEconomy, which ran in initializeManagers.
        getLogger().info("Vault: " + (economyManager.isEnabled() ? "ENABLED" : "DISABLED"));
    }

    @Override
    public void onDisable() {
        // Cancel all tasks
        Bukkit.getScheduler().cancelTasks(this);

        // Clean up all XP displays
        if (xpDisplay != null) {
            // The null checks in this method cover an enable that failed partway and left later
            // fields unset.
            Bukkit.getOnlinePlayers().forEach(player -> xpDisplay.cleanup(player.getUniqueId()));
        }

        // Save all data
        savePlayerData();

        if (statisticsManager != null) {
            statisticsManager.saveAllStatistics();
        }

        if (marketplaceManager != null) {
            marketplaceManager.saveData();
        }

        if (boosterManager != null) {
            boosterManager.saveData();
        }

        if (achievementManager != null) {
            achievementManager.saveData();
        }

        // Close storage
        if (dataStorage != null) {
            // Closed last, after every save that may write through it.
            dataStorage.close();
        }

        getLogger().info("ElreRo disabled!");
    }

    private void initializeManagers() {
        // The rewards manager is given to JobType statically before any other manager is built, so
        // later code that asks JobType for rewards finds it set.
        jobRewardsManager = new JobRewardsManager(getDataFolder(), getLogger());
        JobType.setRewardsManager(jobRewardsManager);
        jobManager = new PlayerJobManager();
        jobManager.setConfig(getConfig());
        economyManager = new EconomyManager();
        // Economy setup runs before RewardManager, DailyGoalsManager, MarketplaceManager and
        // AchievementManager receive economyManager.
        economyManager.setupEconomy();
        rewardManager = new RewardManager(economyManager);
        prestigeManager = new PrestigeManager();
        perkManager = new PerkManager(jobManager);
        leaderboardManager = new LeaderboardManager(jobManager);
        eventManager = new EventManager(this);
        mentorshipManager = new MentorshipManager(jobManager);
        xpDisplay = new XPDisplay(jobManager, this);
        // Takes dataStorage, which is why initializeStorage has to run before this method.
        dailyGoalsManager = new DailyGoalsManager(jobManager, economyManager, dataStorage);
        statisticsManager = new StatisticsManager(this);
        synergyManager = new SynergyManager(jobManager);
        marketplaceManager = new MarketplaceManager(economyManager, getDataFolder());
        visualEffectsManager = new VisualEffectsManager(this);
        boosterManager = new BoosterManager(getDataFolder());
        seasonalEventsManager = new SeasonalEventsManager();
        xpCalculator = new XPCalculator(this);
        achievementManager = new AchievementManager(jobManager, economyManager, getDataFolder());
        streakTracker = new StreakTracker();

        // Linked through a setter once both objects exist, because the achievement manager is
        // built after the daily goals manager.
        dailyGoalsManager.setAchievementManager(achievementManager);
    }

    private void initializeStorage() {
        // Defaults to JSON and is upper-cased, so "mysql" or "MySQL" selects MySQL, while any
        // other value, such as "sqlite", falls through to JSONStorage.
        String storageType = getConfig().getString("storage.type", "JSON").toUpperCase();

        if (storageType.equals("MYSQL")) {
            String host = getConfig().getString("storage.mysql.host", "localhost");
            int port = getConfig().getInt("storage.mysql.port", 3306);
            String database = getConfig().getString("storage.mysql.database", "elrero");
            String username = getConfig().getString("storage.mysql.username", "root");
            String password = getConfig().getString("storage.mysql.password", "password");

            try {
                // Only an SQLException triggers the JSON fallback; any other exception from the
                // constructor leaves onEnable.
                dataStorage = new MySQLStorage(this, host, port, database, username, password);
            } catch (SQLException e) {
                getLogger().severe("Failed to connect to MySQL: " + e.getMessage());
                getLogger().warning("Falling back to JSON storage");
                dataStorage = new JSONStorage(this);
            }
        } else {
            dataStorage = new JSONStorage(this);
        }
    }

    private void registerCommands() {
        JobsCommand jobsCmd = new JobsCommand(this);
        // Both command names must be declared in the plugin description, because getCommand
        // returns null for an undeclared name and the chained call would then throw.
        getCommand("jobs").setExecutor(jobsCmd);
        getCommand("jobs").setTabCompleter(jobsCmd);

        AdminCommand adminCmd = new AdminCommand(this);
        getCommand("jobsadmin").setExecutor(adminCmd);
        getCommand("jobsadmin").setTabCompleter(adminCmd);
    }

    private void registerListeners() {
        jobActionListener = new JobActionListener(this, jobManager);
        // Registered once here; the field keeps the same instance that the load and save paths
        // use.
        getServer().getPluginManager().registerEvents(jobActionListener, this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerConnectionListener(this), this);
    }

    public JobActionListener getJobActionListener() {
        return jobActionListener;
    }

    private void startTasks() {
        // Passive perks task (every 5 seconds)
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            Bukkit.getOnlinePlayers().forEach(player -> {
                jobManager.getPlayerJobs(player.getUniqueId()).forEach(job -> {
                    perkManager.applyPerks(player, job);
                });
                synergyManager.applyComboEffects(player);
            });
        }, 100L, 100L);

        // Leaderboard update task (every 5 minutes)
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // The delay of 200 ticks gives a first update after 10 seconds, then every 6000 ticks,
            // which is 5 minutes.
            leaderboardManager.updateLeaderboards();
        }, 200L, 6000L);

        // Clean up expired marketplace listings (every 10 minutes)
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // 12000 ticks is 10 minutes, used both as the first delay and as the period.
            marketplaceManager.cleanupExpiredListings();
        }, 12000L, 12000L);

        // Clean up expired boosters (every 5 minutes)
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            boosterManager.cleanupExpired();
        }, 6000L, 6000L);

        // Clean up expired transaction locks (every 5 minutes)
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // A static call, so it needs no manager instance from this class.
            AntiDupeValidator.cleanupExpiredLocks();
        }, 6000L, 6000L);

        // Auto-save critical systems (every 5 minutes)
        Bukkit.getScheduler().runTaskTimer(this, () -> {
            // Runs on the main thread, unlike the player data auto-save below.
            marketplaceManager.saveData();
            boosterManager.saveData();
            achievementManager.saveData();
        }, 6000L, 6000L);

        // Auto-save player data (configurable)
        int autoSaveInterval = getConfig().getInt("storage.auto-save-interval", 5);
        // The interval is in minutes and each minute is 1200 ticks, so the default 5 gives 6000
        // ticks; a value of 0 or below schedules no auto-save, leaving only the save in onDisable.
        if (autoSaveInterval > 0) {
            // This timer runs savePlayerData off the main server thread, while the other timers
            // and commands use the same managers on the main thread.
            Bukkit.getScheduler().runTaskTimerAsynchronously(this, () -> {
                savePlayerData();
            }, autoSaveInterval * 1200L, autoSaveInterval * 1200L);
        }
    }

    public void savePlayerData() {
        // Lets the shutdown path call this safely even when enable never built these objects.
        if (jobManager == null || dataStorage == null) return;

        // Only players with an entry in the job manager's map are written, so a player with no
        // record there gets no save call.
        for (UUID playerId : jobManager.getAllPlayerJobs().keySet()) {
            List<Job> jobs = jobManager.getPlayerJobs(playerId);
            Job primaryJob = jobManager.getPrimaryJob(playerId);
            Set<JobType> favorites = jobManager.getFavoriteJobs(playerId);

            dataStorage.savePlayerJobs(playerId, jobs);
            // No primary job call is made when the player has none set.
            if (primaryJob != null) {
                dataStorage.savePrimaryJob(playerId, primaryJob.getType());
            }
            dataStorage.saveFavoriteJobs(playerId, favorites);

            // Save discovered biomes
            Set<Biome> biomes = jobActionListener.getDiscoveredBiomes().get(playerId);
            // An absent or empty biome set produces no save call.
            if (biomes != null && !biomes.isEmpty()) {
                dataStorage.saveDiscoveredBiomes(playerId, biomes);
            }

            // Save perk data
            dataStorage.savePerkLevels(playerId, jobManager.getPerkLevelsMap(playerId));
            dataStorage.saveDisabledPerks(playerId, jobManager.getDisabledPerks(playerId));

            // Save daily goals
            dailyGoalsManager.saveGoals(playerId);
        }

        // Save statistics
        statisticsManager.saveAllStatistics();

        // Save all data to storage
        dataStorage.saveAllData();
    }

    public void loadPlayerData() {
        // Load all data from storage
        dataStorage.loadAllData();

        // Load data for each player
        File dataFolder = new File(getDataFolder(), "playerdata");
        if (dataFolder.exists()) {
            File[] files = dataFolder.listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                for (File file : files) {
                    try {
                        // For example "123e4567-e89b-12d3-a456-426614174000.json" yields a valid
                        // UUID, while "notes.json" yields "notes", which UUID.fromString rejects.
                        String uuidString = file.getName().replace(".json", "");
                        // A name that is not a valid UUID throws IllegalArgumentException here, and
                        // a file of malformed JSON throws JsonParseException below. The catch below
                        // then skips that one file and moves on.
                        UUID playerId = UUID.fromString(uuidString);

                        // Load jobs
                        List<Job> jobs = dataStorage.loadPlayerJobs(playerId);
                        // Jobs are loaded before the primary job is set, so the primary job can
                        // refer to jobs already present for that player.
                        jobManager.loadPlayerJobs(playerId, jobs);

                        // Load primary job
                        JobType primaryJob = dataStorage.loadPrimaryJob(playerId);
                        if (primaryJob != null) {
                            jobManager.setPrimaryJob(playerId, primaryJob);
                        }

                        // Load favorites
                        Set<JobType> favorites = dataStorage.loadFavoriteJobs(playerId);
                        jobManager.loadFavoriteJobs(playerId, favorites);

                        // Load discovered biomes
                        Set<Biome> biomes = dataStorage.loadDiscoveredBiomes(playerId);
                        // Empty results are skipped, so no empty entries are added for players
                        // with nothing saved.
                        if (!biomes.isEmpty()) {
                            jobActionListener.loadDiscoveredBiomes(playerId, biomes);
                        }

                        // Load perk data
                        Map<String, Integer> perkLevels = dataStorage.loadPerkLevels(playerId);
                        // Perk levels map perk keys to levels; like biomes, an empty map is not
                        // passed on.
                        if (!perkLevels.isEmpty()) {
                            jobManager.loadPerkLevels(playerId, perkLevels);
                        }

                        Set<String> disabledPerks = dataStorage.loadDisabledPerks(playerId);
                        if (!disabledPerks.isEmpty()) {
                            jobManager.loadDisabledPerks(playerId, disabledPerks);
                        }

                    } catch (IllegalArgumentException | JsonParseException e) {
                        getLogger().warning("Invalid player data: " + file.getName());
                    }
                }
            }
        }

        // Load statistics for online players
        Bukkit.getOnlinePlayers().forEach(player -> statisticsManager.loadStatistics(player.getUniqueId()));
    }

    // Getter methods
    public PlayerJobManager getJobManager() { return jobManager; }
    /**
     * Each getter returns the single instance built in initializeManagers, shared by everything
     * that holds this plugin.
     */
    public EconomyManager getEconomyManager() { return economyManager; }
    public RewardManager getRewardManager() { return rewardManager; }
    public PrestigeManager getPrestigeManager() { return prestigeManager; }
    public PerkManager getPerkManager() { return perkManager; }
    public LeaderboardManager getLeaderboardManager() { return leaderboardManager; }
    public EventManager getEventManager() { return eventManager; }
    public MentorshipManager getMentorshipManager() { return mentorshipManager; }
    public XPDisplay getXpDisplay() { return xpDisplay; }

    public XPCalculator getXpCalculator() { return xpCalculator; }

    public DailyGoalsManager getDailyGoalsManager() { return dailyGoalsManager; }
    public StatisticsManager getStatisticsManager() { return statisticsManager; }
    public SynergyManager getSynergyManager() { return synergyManager; }
    public MarketplaceManager getMarketplaceManager() { return marketplaceManager; }
    public DataStorage getDataStorage() { return dataStorage; }
    public VisualEffectsManager getVisualEffectsManager() { return visualEffectsManager; }
    public BoosterManager getBoosterManager() { return boosterManager; }
    public SeasonalEventsManager getSeasonalEventsManager() { return seasonalEventsManager; }

    public AchievementManager getAchievementManager() { return achievementManager; }

    public StreakTracker getStreakTracker() { return streakTracker; }
}
