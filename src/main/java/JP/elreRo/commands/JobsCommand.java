/*
 * Handles the /jobs command for players. With no argument it opens the main menu; otherwise the
 * lower-cased first argument either opens a GUI or calls a handler for join, quit, leaderboard,
 * prestige and marketplace actions. Handlers that take a job name turn it into a JobType with
 * valueOf on the upper-cased text, and they reply with an error when that throws
 * IllegalArgumentException. joinJob, quitJob and prestigeJob are public and carry the checks and
 * side effects, so callers outside this class get the same behaviour. Tab completion offers the
 * subcommands and, where a job name is expected, the lower-cased JobType names that match the
 * typed prefix.
 */
package JP.elreRo.commands;

import JP.elreRo.ElreRo;
import JP.elreRo.gui.AchievementsGUI;
import JP.elreRo.gui.BoosterShopGUI;
import JP.elreRo.gui.JobSelectionGUI;
import JP.elreRo.gui.JobStatsGUI;
import JP.elreRo.gui.LeaderboardGUI;
import JP.elreRo.gui.MainMenuGUI;
import JP.elreRo.gui.MarketplaceCreationGUI;
import JP.elreRo.gui.MarketplaceGUI;
import JP.elreRo.gui.StatisticsGUI;
import JP.elreRo.gui.SynergyGUI;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;
import JP.elreRo.marketplace.PendingClaimsManager;
import JP.elreRo.statistics.JobStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Registered as both executor and tab completer. Its only state is the plugin reference, so each
 * call works through the plugin's managers and each GUI is built fresh for that call.
 */
public class JobsCommand implements CommandExecutor, TabCompleter {
    
    /**
     * Every manager is fetched through this reference at the moment it is needed rather than being
     * stored here.
     */
    private final ElreRo plugin;
    
    public JobsCommand(ElreRo plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Every path returns true, so the server never prints the usage text from the command's
     * description; all usage and help text is sent by this method instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command-block senders are refused because every branch either opens an
        // inventory GUI or uses the player's UUID.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players!");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (args.length == 0) {
            // Open main menu
            new MainMenuGUI(plugin).open(player);
            return true;
        }
        
        // Lower-casing makes subcommands case-insensitive, so "/jobs JOIN miner" matches "join".
        // An unrecognised word, such as "help", falls through to the help text in default.
        switch (args[0].toLowerCase()) {
            case "open":
            case "menu":
            case "gui":
                new MainMenuGUI(plugin).open(player);
                break;
                
            case "browse":
            case "jobs":
                new JobSelectionGUI(plugin.getJobManager()).open(player);
                break;
                
            case "boosters":
            case "booster":
            case "shop":
                new BoosterShopGUI(plugin.getBoosterManager(), plugin.getEconomyManager()).open(player);
                break;
                
            case "join":
                // join, quit, leaderboard and prestige all need a job name. A missing name returns
                // early with a usage line, and that path still returns true.
                if (args.length < 2) {
                    player.sendMessage("§cUsage: /jobs join <job>");
                    return true;
                }
                handleJoin(player, args[1]);
                break;
                
            case "quit":
            case "leave":
                if (args.length < 2) {
                    player.sendMessage("§cUsage: /jobs quit <job>");
                    return true;
                }
                handleQuit(player, args[1]);
                break;
                
            case "stats":
            case "mystats":
                new JobStatsGUI(plugin.getJobManager()).open(player);
                break;
                
            case "leaderboard":
            case "lb":
            case "top":
                if (args.length < 2) {
                    player.sendMessage("§cUsage: /jobs leaderboard <job>");
                    return true;
                }
                handleLeaderboard(player, args[1]);
                break;
                
            case "prestige":
                if (args.length < 2) {
                    player.sendMessage("§cUsage: /jobs prestige <job>");
                    return true;
                }
                handlePrestige(player, args[1]);
                break;
                
            case "statistics":
            case "stat":
                new StatisticsGUI(plugin.getStatisticsManager(), plugin.getJobManager()).open(player);
                break;
                
            case "synergies":
            case "synergy":
            case "combos":
                new SynergyGUI(plugin.getSynergyManager()).open(player);
                break;
                
            case "marketplace":
            case "market":
                // "/jobs market" alone opens the same browse view as "/jobs market browse". Any
                // second word is passed on to handleMarketplace.
                if (args.length >= 2) {
                    handleMarketplace(player, args);
                } else {
                    new MarketplaceGUI(plugin.getMarketplaceManager()).openBrowse(player);
                }
                break;
                
            case "achievements":
            case "achieve":
            case "ach":
                new AchievementsGUI(plugin.getAchievementManager()).open(player, 0);
                break;
                
            default:
                player.sendMessage("§6§l[ElreRo] §7Commands:");
                player.sendMessage("§e/jobs §7- Open main menu");
                player.sendMessage("§e/jobs browse §7- Browse all jobs");
                player.sendMessage("§e/jobs join <job> §7- Join a job");
                player.sendMessage("§e/jobs quit <job> §7- Quit a job");
                player.sendMessage("§e/jobs stats §7- View your jobs");
                player.sendMessage("§e/jobs boosters §7- XP booster shop");
                player.sendMessage("§e/jobs synergies §7- View job synergies");
                player.sendMessage("§e/jobs marketplace §7- Browse marketplace");
                player.sendMessage("§e/jobs leaderboard <job> §7- View leaderboard");
                break;
        }
        
        return true;
    }
    
    /**
     * valueOf matches the enum constant names exactly, so upper-casing maps "miner" to MINER. A
     * display name or a name with spaces fails, and the player then gets every JobType name in
     * lower case, which is the same form tab completion offers.
     */
    private void handleJoin(Player player, String jobName) {
        JobType jobType;
        try {
            jobType = JobType.valueOf(jobName.toUpperCase());
        } catch (IllegalArgumentException e) {
            player.sendMessage("§cInvalid job name! Available jobs:");
            for (JobType type : JobType.values()) {
                player.sendMessage("§7- §e" + type.name().toLowerCase());
            }
            return;
        }
        joinJob(player, jobType);
    }
    
    /**
     * The one join path, used by /jobs join and by the menus. Checks run in this order:
     * permission, not already held, slot available, unlock requirements. The first failure sends
     * its own message and stops, so the job is added only when all of them pass.
     *
     * @return true when the job was joined
     */
    public boolean joinJob(Player player, JobType jobType) {
        // The permission node uses the lower-cased enum name, for example elrero.join.miner.
        // It is not based on the display name.
        if (!player.hasPermission("elrero.join." + jobType.name().toLowerCase())) {
            player.sendMessage("§cYou don't have permission to join this job!");
            return false;
        }
        
        if (plugin.getJobManager().hasJob(player.getUniqueId(), jobType)) {
            player.sendMessage("§cYou already have this job!");
            return false;
        }
        
        if (!plugin.getJobManager().canAddJob(player.getUniqueId())) {
            player.sendMessage("§cYou have reached the maximum number of jobs!");
            return false;
        }
        
        if (!plugin.getJobManager().canUnlockJob(player.getUniqueId(), jobType)) {
            String reason = plugin.getJobManager().getUnlockRequirementMessage(jobType);
            player.sendMessage("§c" + (reason != null ? reason : "You can't unlock this job yet!"));
            return false;
        }
        
        // The new job is primary only when getPrimaryJob returns null, so a player's first job is
        // primary and later ones are secondary. The 70% text matches
        // JobConstants.Jobs.SECONDARY_JOB_MULTIPLIER, which is 0.7.
        boolean isPrimary = plugin.getJobManager().getPrimaryJob(player.getUniqueId()) == null;
        plugin.getJobManager().addJob(player.getUniqueId(), jobType, isPrimary);
        player.sendMessage("§a§lJob Joined! §7You are now a " + jobType.getDisplayName());
        
        if (isPrimary) {
            player.sendMessage("§7This is your primary job (100% XP)");
        } else {
            player.sendMessage("§7This is a secondary job (70% XP)");
        }
        
        // The effect and the achievement and synergy checks run after addJob, so they see the
        // player's job list with the new job already in it.
        plugin.getVisualEffectsManager().playJobJoinEffect(player, jobType);
        plugin.getAchievementManager().checkJobAchievements(player.getUniqueId());
        // A new job can complete a combo; only an active combo counts as activating a synergy.
        int activeCombos = plugin.getSynergyManager().getActiveCombos(player.getUniqueId()).size();
        if (activeCombos > 0) {
            plugin.getAchievementManager().onSynergyActivated(player.getUniqueId(), activeCombos);
        }
        return true;
    }
    
    /**
     * The try also covers quitJob, so an IllegalArgumentException thrown inside it would show the
     * same invalid-name message. Unlike join, no list of valid names is sent.
     */
    private void handleQuit(Player player, String jobName) {
        try {
            quitJob(player, JobType.valueOf(jobName.toUpperCase()));
        } catch (IllegalArgumentException e) {
            player.sendMessage("§cInvalid job name!");
        }
    }
    
    /**
     * The one quit path, used by /jobs quit and by the active jobs menu.
     */
    public void quitJob(Player player, JobType jobType) {
        if (!plugin.getJobManager().hasJob(player.getUniqueId(), jobType)) {
            player.sendMessage("§cYou don't have this job!");
            return;
        }
        
        // This is reached only when hasJob is true, so the quit message is never sent for a job
        // the player does not hold.
        plugin.getJobManager().removeJob(player.getUniqueId(), jobType);
        player.sendMessage("§c§lJob Quit! §7You are no longer a " + jobType.getDisplayName());
    }
    
    /**
     * Any valid JobType can be viewed here, whether or not the player holds that job.
     */
    private void handleLeaderboard(Player player, String jobName) {
        try {
            JobType jobType = JobType.valueOf(jobName.toUpperCase());
            new LeaderboardGUI(plugin.getLeaderboardManager()).open(player, jobType);
        } catch (IllegalArgumentException e) {
            player.sendMessage("§cInvalid job name!");
        }
    }
    
    /**
     * The job must be held: getJob returning null stops here before prestigeJob is called. An
     * invalid name is caught by the same try.
     */
    private void handlePrestige(Player player, String jobName) {
        try {
            JobType jobType = JobType.valueOf(jobName.toUpperCase());
            Job job = plugin.getJobManager().getJob(player.getUniqueId(), jobType);
            
            if (job == null) {
                player.sendMessage("§cYou don't have this job!");
                return;
            }
            
            prestigeJob(player, job);
            
        } catch (IllegalArgumentException e) {
            player.sendMessage("§cInvalid job name!");
        }
    }
    
    /**
     * The one prestige path, used by /jobs prestige and by the active jobs menu. The prestige
     * count, effect and achievements follow only when prestige returns true; a refused prestige
     * leaves them unchanged.
     */
    public void prestigeJob(Player player, Job job) {
        // This method sends no message of its own when prestige is refused, so any explanation to
        // the player must come from prestige itself.
        if (!plugin.getPrestigeManager().prestige(player, job)) {
            return;
        }
        // Track prestige count for statistics
        JobStatistics stats = plugin.getStatisticsManager().getStatistics(player.getUniqueId(), job.getType());
        stats.incrementPrestigeCount();
        
        plugin.getVisualEffectsManager().playPrestigeEffect(player, job.getType());
        // The total is summed over all held jobs after prestige has returned. For example,
        // prestige 2 in one job and 3 in another gives 5 for the achievement check.
        int totalPrestige = 0;
        for (Job held : plugin.getJobManager().getPlayerJobs(player.getUniqueId())) {
            totalPrestige += held.getPrestige();
        }
        plugin.getAchievementManager().checkPrestigeAchievements(player.getUniqueId(), totalPrestige);
    }
    
    private void handleMarketplace(Player player, String[] args) {
        // Each action accepts an alias: myjobs or active, mylistings or listings, claim or claims.
        switch (args[1].toLowerCase()) {
            case "browse":
                new MarketplaceGUI(plugin.getMarketplaceManager()).openBrowse(player);
                break;
                
            case "myjobs":
            case "active":
                new MarketplaceGUI(plugin.getMarketplaceManager()).openMyJobs(player);
                break;
                
            case "mylistings":
            case "listings":
                new MarketplaceGUI(plugin.getMarketplaceManager()).openMyListings(player);
                break;
                
            case "create":
                // The creation GUI is built without a manager, unlike the other marketplace views.
                new MarketplaceCreationGUI().openItemSelection(player);
                break;
                
            case "claim":
            case "claims":
                PendingClaimsManager pendingManager = 
                    plugin.getMarketplaceManager().getPendingClaimsManager();
                // claimAll is called only when claims are pending. Otherwise the player gets a
                // message instead of an empty claim.
                if (pendingManager.hasPendingClaims(player.getUniqueId())) {
                    pendingManager.claimAll(player);
                } else {
                    player.sendMessage("§c§l✖ §7You have no pending claims");
                }
                break;
                
            default:
                // Unknown marketplace words get this usage line, and the command still returns
                // true.
                player.sendMessage("§cUsage: /jobs marketplace [browse|myjobs|mylistings|create|claim]");
                break;
        }
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-players get no suggestions, which matches onCommand refusing them.
        if (!(sender instanceof Player)) {
            return new ArrayList<>();
        }
        
        // The prefix match ignores case, so "ST" suggests stats and statistics. Aliases such as
        // gui, lb, market and ach are not offered, though they work when typed.
        if (args.length == 1) {
            return Arrays.asList("open", "menu", "browse", "join", "quit", "stats", "statistics", "synergies", "marketplace", "leaderboard", "prestige", "boosters", "achievements")
                    .stream()
                    .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        } else if (args.length == 2) {
            // Job names are suggested after join, quit, leaderboard, lb, top and prestige. The
            // leave alias gets no suggestions.
            if (args[0].equalsIgnoreCase("join") || args[0].equalsIgnoreCase("quit") || 
                args[0].equalsIgnoreCase("leaderboard") || args[0].equalsIgnoreCase("lb") || 
                args[0].equalsIgnoreCase("top") || args[0].equalsIgnoreCase("prestige")) {
                return Arrays.stream(JobType.values())
                        .map(Enum::name)
                        .map(String::toLowerCase)
                        .filter(name -> name.startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            } else if (args[0].equalsIgnoreCase("marketplace") || args[0].equalsIgnoreCase("market")) {
                // Only the main marketplace words are offered. The aliases active, listings and
                // claims work when typed but are never suggested.
                return Arrays.asList("browse", "myjobs", "mylistings", "create", "claim")
                        .stream()
                        .filter(s -> s.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
        }
        
        // Any other position, such as a third argument, or an unmatched first word gives an empty
        // list rather than null.
        return new ArrayList<>();
    }
}
