/*
 * Runs the admin jobs command. It checks the admin permission, dispatches on the first argument to
 * one handler per subcommand, and offers tab completion for subcommand names, online player names
 * and job types. Each player-targeting handler follows the same path: check the argument count,
 * resolve the player (online first, otherwise an offline player whose stored data is pulled into
 * the job manager), parse the job, validate any number, change the in-memory Job through the job
 * manager, then write that one player's state back to storage. The sender gets a confirmation, and
 * an online target also gets a notice.
 */
package JP.elreRo.commands;

import JP.elreRo.ElreRo;
import JP.elreRo.constants.JobConstants;
import JP.elreRo.job.Job;
import JP.elreRo.job.JobType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Holds only the plugin reference and keeps no per-player state of its own. Everything it reads or
 * changes goes through the plugin's job manager (in memory) and data storage (persistent), so one
 * instance can serve every sender.
 */
public class AdminCommand implements CommandExecutor, TabCompleter {

    private final ElreRo plugin;

    public AdminCommand(ElreRo plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check comes before everything else, including help, so a sender without
        // it never sees the subcommand list. Every path through this method returns true, so
        // Bukkit never falls back to printing the command's usage line.
        if (!sender.hasPermission("elrero.admin")) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "You don't have permission to use this command");
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // The subcommand is lowercased, so "AddXP" and "addxp" reach the same handler. An unknown
        // subcommand falls through to the help text rather than an error.
        String sub = args[0].toLowerCase();

        switch (sub) {
            case "addxp":
                return handleAddXP(sender, args);
            case "setlevel":
                return handleSetLevel(sender, args);
            case "resetjob":
                return handleResetJob(sender, args);
            case "givejob":
                return handleGiveJob(sender, args);
            case "removejob":
                return handleRemoveJob(sender, args);
            case "setprestige":
                return handleSetPrestige(sender, args);
            case "reload":
                return handleReload(sender);
            case "stats":
                return handleStats(sender, args);
            case "reset":
                return handleResetPlayer(sender, args);
            case "save":
                return handleSave(sender);
            default:
                sendHelp(sender);
                return true;
        }
    }

    private boolean handleAddXP(CommandSender sender, String[] args) {
        // args[0] is the subcommand itself, so four entries are needed: subcommand, player, job
        // and amount.
        if (args.length < 4) {
            sender.sendMessage(ChatColor.GRAY + "Usage: /jobsadmin addxp <player> <job> <amount>");
            return true;
        }
        // The player is resolved before the job is parsed. An unknown player therefore reports
        // "Player not found" even when the job name is also bad, and resolving an offline player
        // already loads their data at this point.
        Target target = resolveTarget(sender, args[1]);
        if (target == null) return true;
        JobType jobType = parseJob(sender, args[2]);
        if (jobType == null) return true;
        double amount;
        try {
            amount = Double.parseDouble(args[3]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Invalid amount");
            return true;
        }
        // Double.parseDouble accepts "NaN" and "Infinity", so isFinite is needed to reject them.
        // Zero and negatives fail, and the upper bound is inclusive. For example, "1e9" parses to
        // 1,000,000,000 and passes, while "1e10" is rejected.
        if (!Double.isFinite(amount) || amount <= 0 || amount > 1_000_000_000) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Amount must be between 1 and 1,000,000,000");
            return true;
        }

        // getJob returns null when the player does not hold this job. For an offline target this
        // is checked against the jobs resolveTarget just loaded from storage.
        Job job = plugin.getJobManager().getJob(target.id, jobType);
        if (job == null) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Player doesn't have that job");
            return true;
        }
        job.addXp(amount);
        // The change is written to storage straight away instead of waiting for a later bulk save.
        // This is what makes edits to offline players stick.
        persist(target.id);
        // amount is appended as a double, so an input of "50" prints as "50.0 XP".
        sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "Added " + ChatColor.WHITE + amount + " XP " + ChatColor.GRAY + "to " + ChatColor.WHITE + target.name + ChatColor.GRAY + "'s " + ChatColor.WHITE + jobType.getDisplayName() + target.suffix());
        if (target.online != null) {
            target.online.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "Received " + ChatColor.WHITE + amount + " XP " + ChatColor.GRAY + "for " + ChatColor.WHITE + jobType.getDisplayName());
        }
        return true;
    }

    private boolean handleSetLevel(CommandSender sender, String[] args) {
        if (args.length < 4) {
            sender.sendMessage(ChatColor.GRAY + "Usage: /jobsadmin setlevel <player> <job> <level>");
            return true;
        }
        Target target = resolveTarget(sender, args[1]);
        if (target == null) return true;
        JobType jobType = parseJob(sender, args[2]);
        if (jobType == null) return true;
        int level;
        try {
            level = Integer.parseInt(args[3]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Invalid level");
            return true;
        }
        // Level 0 and negative levels are rejected here, before the job lookup. The upper bound
        // comes from JobConstants.Levels.MAX_LEVEL.
        if (level < 1 || level > JobConstants.Levels.MAX_LEVEL) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Level must be between 1 and 100");
            return true;
        }

        Job job = plugin.getJobManager().getJob(target.id, jobType);
        if (job == null) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Player doesn't have that job");
            return true;
        }
        job.setLevel(level);
        persist(target.id);
        sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "Set " + ChatColor.WHITE + target.name + ChatColor.GRAY + "'s " + ChatColor.WHITE + jobType.getDisplayName() + " " + ChatColor.GRAY + "level to " + ChatColor.WHITE + level + target.suffix());
        if (target.online != null) {
            target.online.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "Your " + ChatColor.WHITE + jobType.getDisplayName() + " " + ChatColor.GRAY + "level has been set to " + ChatColor.WHITE + level);
        }
        return true;
    }

    private boolean handleResetJob(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.GRAY + "Usage: /jobsadmin resetjob <player> <job>");
            return true;
        }
        Target target = resolveTarget(sender, args[1]);
        if (target == null) return true;
        JobType jobType = parseJob(sender, args[2]);
        if (jobType == null) return true;

        Job job = plugin.getJobManager().getJob(target.id, jobType);
        if (job == null) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Player doesn't have that job");
            return true;
        }
        // Only level and XP are reset here. Prestige and the primary flag are not touched by this
        // handler.
        job.setLevel(1);
        job.setXp(0);
        persist(target.id);
        sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "Reset " + ChatColor.WHITE + target.name + ChatColor.GRAY + "'s " + ChatColor.WHITE + jobType.getDisplayName() + " " + ChatColor.GRAY + "job" + target.suffix());
        if (target.online != null) {
            target.online.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "Notice: " + ChatColor.GRAY + "Your " + ChatColor.WHITE + jobType.getDisplayName() + " " + ChatColor.GRAY + "job has been reset");
        }
        return true;
    }

    private boolean handleGiveJob(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.GRAY + "Usage: /jobsadmin givejob <player> <job>");
            return true;
        }
        Target target = resolveTarget(sender, args[1]);
        if (target == null) return true;
        JobType jobType = parseJob(sender, args[2]);
        if (jobType == null) return true;

        // Giving a job the player already holds is refused, so addJob is never called with a
        // duplicate.
        if (plugin.getJobManager().hasJob(target.id, jobType)) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Player already has that job");
            return true;
        }
        // The new job becomes primary only when the player has no primary job. A player with no
        // jobs gets it as primary, while one who already has a primary keeps theirs and the new
        // job is added as secondary.
        boolean isPrimary = plugin.getJobManager().getPrimaryJob(target.id) == null;
        plugin.getJobManager().addJob(target.id, jobType, isPrimary);
        persist(target.id);
        sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "Gave " + ChatColor.WHITE + target.name + " " + ChatColor.GRAY + "the " + ChatColor.WHITE + jobType.getDisplayName() + " " + ChatColor.GRAY + "job" + target.suffix());
        if (target.online != null) {
            target.online.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "You have been given the " + ChatColor.WHITE + jobType.getDisplayName() + " " + ChatColor.GRAY + "job");
        }
        return true;
    }

    private boolean handleRemoveJob(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sender.sendMessage(ChatColor.GRAY + "Usage: /jobsadmin removejob <player> <job>");
            return true;
        }
        Target target = resolveTarget(sender, args[1]);
        if (target == null) return true;
        JobType jobType = parseJob(sender, args[2]);
        if (jobType == null) return true;

        if (!plugin.getJobManager().hasJob(target.id, jobType)) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Player doesn't have that job");
            return true;
        }
        // After removal, persist saves whatever getPrimaryJob then returns. If it returns null,
        // null is stored as the primary job.
        plugin.getJobManager().removeJob(target.id, jobType);
        persist(target.id);
        sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "Removed " + ChatColor.WHITE + jobType.getDisplayName() + " " + ChatColor.GRAY + "from " + ChatColor.WHITE + target.name + target.suffix());
        if (target.online != null) {
            target.online.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "Notice: " + ChatColor.GRAY + "Your " + ChatColor.WHITE + jobType.getDisplayName() + " " + ChatColor.GRAY + "job has been removed");
        }
        return true;
    }

    private boolean handleSetPrestige(CommandSender sender, String[] args) {
        if (args.length < 4) {
            sender.sendMessage(ChatColor.GRAY + "Usage: /jobsadmin setprestige <player> <job> <prestige>");
            return true;
        }
        Target target = resolveTarget(sender, args[1]);
        if (target == null) return true;
        JobType jobType = parseJob(sender, args[2]);
        if (jobType == null) return true;
        int prestige;
        try {
            prestige = Integer.parseInt(args[3]);
        } catch (NumberFormatException e) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Invalid prestige level");
            return true;
        }
        // Unlike levels, prestige 0 is allowed, so this handler can also clear prestige. The upper
        // bound comes from JobConstants.Prestige.MAX_PRESTIGE.
        if (prestige < 0 || prestige > JobConstants.Prestige.MAX_PRESTIGE) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Prestige must be between 0 and 10");
            return true;
        }

        Job job = plugin.getJobManager().getJob(target.id, jobType);
        if (job == null) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Player doesn't have that job");
            return true;
        }
        job.setPrestige(prestige);
        persist(target.id);
        sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "Set " + ChatColor.WHITE + target.name + ChatColor.GRAY + "'s " + ChatColor.WHITE + jobType.getDisplayName() + " " + ChatColor.GRAY + "prestige to " + ChatColor.LIGHT_PURPLE + prestige + target.suffix());
        if (target.online != null) {
            target.online.sendMessage(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "Prestige " + ChatColor.GRAY + "Your " + ChatColor.WHITE + jobType.getDisplayName() + " " + ChatColor.GRAY + "prestige is now " + ChatColor.LIGHT_PURPLE + prestige);
        }
        return true;
    }

    private boolean handleReload(CommandSender sender) {
        // The config must be reloaded before getConfig is read, so the job manager receives the
        // freshly loaded configuration. Without setConfig, the manager would keep the config
        // object it was given earlier.
        plugin.reloadConfig();
        plugin.getJobManager().setConfig(plugin.getConfig());
        sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "Configuration reloaded");
        return true;
    }

    private boolean handleStats(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.GRAY + "Usage: /jobsadmin stats <player>");
            return true;
        }
        Target target = resolveTarget(sender, args[1]);
        if (target == null) return true;
        // For an offline target this lists the jobs that resolveTarget loaded from storage. The
        // list is only read here, and nothing is persisted.
        List<Job> jobs = plugin.getJobManager().getPlayerJobs(target.id);

        if (jobs.isEmpty()) {
            sender.sendMessage(ChatColor.GRAY + target.name + " has no jobs");
            return true;
        }

        sender.sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + target.name + "'s Jobs:" + target.suffix());
        for (Job job : jobs) {
            String primary = job.isPrimary() ? " " + ChatColor.GREEN + "(Primary)" : "";
            sender.sendMessage("  " + ChatColor.WHITE + job.getType().getDisplayName() + primary);
            sender.sendMessage("    " + ChatColor.GRAY + "Level: " + ChatColor.WHITE + job.getLevel() + " " + ChatColor.DARK_GRAY + "| " + ChatColor.GRAY + "Prestige: " + ChatColor.LIGHT_PURPLE + job.getPrestige());
            // %.0f rounds to a whole number for display, so 1234.6 XP shows as 1235.
            sender.sendMessage("    " + ChatColor.GRAY + "XP: " + ChatColor.WHITE + String.format("%.0f", job.getXp()) + ChatColor.GRAY + "/" + ChatColor.WHITE + String.format("%.0f", job.getXpForNextLevel()));
        }
        return true;
    }

    private boolean handleResetPlayer(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.GRAY + "Usage: /jobsadmin reset <player>");
            return true;
        }
        Target target = resolveTarget(sender, args[1]);
        if (target == null) return true;
        // clearPlayerData empties the in-memory state, and persist then writes that emptied state
        // over the stored data for this one player.
        plugin.getJobManager().clearPlayerData(target.id);
        persist(target.id);
        sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "Reset all jobs for " + ChatColor.WHITE + target.name + target.suffix());
        if (target.online != null) {
            target.online.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "Notice: " + ChatColor.GRAY + "All your jobs have been reset");
        }
        return true;
    }

    private boolean handleSave(CommandSender sender) {
        // Unlike persist, this saves every player's data through the plugin and needs no target.
        plugin.savePlayerData();
        sender.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "✔ " + ChatColor.GRAY + "All player data saved");
        return true;
    }

    /** Parse and validate a JobType from a command argument, or send an error. */
    private JobType parseJob(CommandSender sender, String arg) {
        try {
            // The argument is uppercased to match the enum constant names, and tab completion
            // offers those same names in lowercase. valueOf throws IllegalArgumentException for
            // any name that is not a constant, which is turned into a message and a null return.
            return JobType.valueOf(arg.toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Invalid job type");
            return null;
        }
    }

    /**
     * Resolve a command argument to an offline-capable target so admin actions work
     * on players who are not currently online. Returns null (and messages the sender)
     * if the player has never joined the server.
     */
    private Target resolveTarget(CommandSender sender, String name) {
        // The online lookup runs first so a connected player is returned with their live Player
        // object. That object receives notices and suppresses the offline suffix.
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            return new Target(online.getUniqueId(), online.getName(), online);
        }
        OfflinePlayer offline = Bukkit.getOfflinePlayer(name);
        // A name that has never joined is rejected. The isOnline check still lets through a player
        // who is connected but not yet marked as having played before.
        if (offline == null || (!offline.hasPlayedBefore() && !offline.isOnline())) {
            sender.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "✖ " + ChatColor.GRAY + "Player not found");
            return null;
        }
        UUID id = offline.getUniqueId();
        // Make sure their data is in memory before we mutate it.
        ensureLoaded(id);
        // An OfflinePlayer's name can be null, in which case the name as typed by the sender is
        // used for messages.
        String resolvedName = offline.getName() != null ? offline.getName() : name;
        return new Target(id, resolvedName, null);
    }

    /** Load a player's job/perk data into the in-memory manager if not already present. */
    private void ensureLoaded(UUID id) {
        // An empty job list is taken to mean the player is not in memory. A player whose stored
        // data holds no jobs is therefore reloaded from storage on every admin command aimed at
        // them.
        if (!plugin.getJobManager().getPlayerJobs(id).isEmpty()) {
            return;
        }
        // Jobs are loaded before the primary job is set, because the primary marker refers to a
        // job that must already exist in the manager. Perk levels and favourites are loaded last
        // and do not depend on either; persist writes favourites back, so they must be loaded.
        plugin.getJobManager().loadPlayerJobs(id, plugin.getDataStorage().loadPlayerJobs(id));
        JobType primary = plugin.getDataStorage().loadPrimaryJob(id);
        if (primary != null) {
            plugin.getJobManager().setPrimaryJob(id, primary);
        }
        plugin.getJobManager().loadPerkLevels(id, plugin.getDataStorage().loadPerkLevels(id));
        plugin.getJobManager().loadFavoriteJobs(id, plugin.getDataStorage().loadFavoriteJobs(id));
    }

    /** Persist a player's current in-memory state to storage. */
    private void persist(UUID id) {
        // All four parts are written on every call, even if only one changed. The primary job is
        // stored as its type, or null when the player has none.
        plugin.getDataStorage().savePlayerJobs(id, plugin.getJobManager().getPlayerJobs(id));
        Job primary = plugin.getJobManager().getPrimaryJob(id);
        plugin.getDataStorage().savePrimaryJob(id, primary != null ? primary.getType() : null);
        plugin.getDataStorage().savePerkLevels(id, plugin.getJobManager().getPerkLevelsMap(id));
        plugin.getDataStorage().saveFavoriteJobs(id, plugin.getJobManager().getFavoriteJobs(id));
    }

    /** Online or offline-only player reference used internally by admin handlers. */
    private static class Target {
        final UUID id;
        final String name;
        final Player online;

        Target(UUID id, String name, Player online) {
            this.id = id;
            this.name = name;
            this.online = online;
        }

        /**
         * Appended to the sender's confirmation messages. Online targets get an empty string, and
         * offline ones get a dark grey "(offline)" tag.
         */
        String suffix() {
            return online == null ? " " + ChatColor.DARK_GRAY + "(offline)" : "";
        }
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.AQUA + "" + ChatColor.BOLD + "ElreRo Admin Commands:");
        sender.sendMessage(ChatColor.WHITE + "/jobsadmin addxp <player> <job> <amount> " + ChatColor.GRAY + "- Add XP");
        sender.sendMessage(ChatColor.WHITE + "/jobsadmin setlevel <player> <job> <level> " + ChatColor.GRAY + "- Set level");
        sender.sendMessage(ChatColor.WHITE + "/jobsadmin resetjob <player> <job> " + ChatColor.GRAY + "- Reset a job");
        sender.sendMessage(ChatColor.WHITE + "/jobsadmin givejob <player> <job> " + ChatColor.GRAY + "- Give a job");
        sender.sendMessage(ChatColor.WHITE + "/jobsadmin removejob <player> <job> " + ChatColor.GRAY + "- Remove a job");
        sender.sendMessage(ChatColor.WHITE + "/jobsadmin setprestige <player> <job> <prestige> " + ChatColor.GRAY + "- Set prestige");
        sender.sendMessage(ChatColor.WHITE + "/jobsadmin stats <player> " + ChatColor.GRAY + "- View player stats");
        sender.sendMessage(ChatColor.WHITE + "/jobsadmin reset <player> " + ChatColor.GRAY + "- Reset all player jobs");
        sender.sendMessage(ChatColor.WHITE + "/jobsadmin save " + ChatColor.GRAY + "- Save all data");
        sender.sendMessage(ChatColor.WHITE + "/jobsadmin reload " + ChatColor.GRAY + "- Reload config");
        sender.sendMessage(ChatColor.GRAY + "Player commands also work on offline players.");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Without the permission, no suggestions are offered, so the subcommand names stay hidden.
        if (!sender.hasPermission("elrero.admin")) return new ArrayList<>();

        if (args.length == 1) {
            // The first argument is completed from the same subcommand names the switch in
            // onCommand accepts, matched case-insensitively by prefix.
            return Arrays.asList("addxp", "setlevel", "resetjob", "givejob", "removejob", "setprestige", "stats", "reset", "save", "reload")
                    .stream().filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        }
        // Only online players are suggested, even though the handlers also accept offline names
        // typed in full. Reload and save take no player, so they get no suggestions here.
        if (args.length == 2 && !args[0].equalsIgnoreCase("reload") && !args[0].equalsIgnoreCase("save")) {
            return Bukkit.getOnlinePlayers().stream().map(p -> p.getName())
                    .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase())).collect(Collectors.toList());
        }
        // Only the six subcommands that take a job argument get job suggestions in the third
        // position. stats and reset take no job, so they get nothing.
        if (args.length == 3 && (args[0].equalsIgnoreCase("addxp") || args[0].equalsIgnoreCase("setlevel") ||
                                  args[0].equalsIgnoreCase("resetjob") || args[0].equalsIgnoreCase("givejob") ||
                                  args[0].equalsIgnoreCase("removejob") || args[0].equalsIgnoreCase("setprestige"))) {
            return Arrays.stream(JobType.values()).map(Enum::name).map(String::toLowerCase)
                    .filter(name -> name.startsWith(args[2].toLowerCase())).collect(Collectors.toList());
        }
        // An empty list is returned instead of null, because Bukkit treats null as a request for
        // its default player-name completion.
        return new ArrayList<>();
    }
}
