// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;

/**
 * The plain server behind the Bukkit facade: online and known players, commands and permissions
 * from plugin.yml, services, placeholder expansions, one world and a tick clock. Everything it
 * shows goes through print.
 */
public class HostServer implements Server, ServicesManager {
    private final Consumer<String> sink;
    private final File playersFile;
    private final YamlConfiguration known;
    private final HostPluginManager pluginManager = new HostPluginManager(this);
    private final HostScheduler scheduler = new HostScheduler(this);
    private final HostWorld world = new HostWorld("world");
    private final HostConsole console = new HostConsole(this);
    private final Logger logger;
    private final Map<UUID, HostPlayer> online = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new LinkedHashMap<>();
    private final Map<String, PlaceholderExpansion> expansions = new LinkedHashMap<>();

    /** playersFile keeps the names that have joined (with their op flag) across runs. */
    public HostServer(File playersFile, Consumer<String> sink) {
        this.sink = sink;
        this.playersFile = playersFile;
        this.known = YamlConfiguration.loadConfiguration(playersFile);
        this.logger = createLogger("");
    }

    // ---- output ----

    public synchronized void print(String line) {
        sink.accept(line);
    }

    /** A logger whose records print as "[LEVEL] prefix message". */
    public Logger createLogger(String prefix) {
        Logger log = new Logger(prefix.isEmpty() ? "host" : prefix.trim(), null) { };
        log.setUseParentHandlers(false);
        log.setLevel(Level.INFO);
        log.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String text = new SimpleFormatter().formatMessage(r);
                if (r.getThrown() != null) text += ": " + describe(r.getThrown());
                for (String line : text.split("\n")) print("[" + r.getLevel().getName() + "] " + prefix + line);
                if (r.getThrown() != null) r.getThrown().printStackTrace();
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return log;
    }

    /** An exception on one line, with the frame it came from. */
    static String describe(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        return t + (trace.length > 0 ? " (at " + trace[0] + ")" : "");
    }

    // ---- Server ----

    @Override
    public HostPluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public HostScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<HostPlayer> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    @Override
    public HostPlayer getPlayer(UUID id) {
        return online.get(id);
    }

    @Override
    public HostPlayer getPlayerExact(String name) {
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        if (p != null) return p;
        for (String name : knownSection().getKeys(false)) {
            if (id.toString().equals(known.getString("players." + name + ".uuid"))) return new HostOfflinePlayer(this, id, name, true);
        }
        return new HostOfflinePlayer(this, id, null, false);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        for (String n : knownSection().getKeys(false)) {
            if (n.equalsIgnoreCase(name)) return new HostOfflinePlayer(this, uuidOf(n), n, true);
        }
        return new HostOfflinePlayer(this, uuidOf(name), name, false);
    }

    @Override
    public int broadcastMessage(String message) {
        // Bukkit sends a broadcast to each online player's chat, but this stub only prints it once
        // and sends nothing to the HostPlayer objects.
        for (String line : message.split("\n")) print("[broadcast] " + line);
        return online.size() + 1;
    }

    @Override
    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("A chest screen has 1 to 6 rows of 9 slots, so not " + size + " slots");
        }
        // The holder is ignored here, so this inventory cannot return the holder passed in, unlike
        // Bukkit, whose custom inventory keeps it.
        return new HostInventory(size, title);
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style) {
        // The colour and style are ignored here, unlike Bukkit, where the bar is created with
        // both.
        return new HostBossBar(title);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public World getWorld(String name) {
        // Bukkit looks up a world name without regard to case, but this stub matches it exactly,
        // so "World" finds nothing.
        return world.getName().equals(name) ? world : null;
    }

    public HostWorld world() {
        return world;
    }

    public HostConsole console() {
        return console;
    }

    // ---- services ----

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        RegisteredServiceProvider<?> old = services.get(service);
        // Bukkit keeps every provider of a service, ordered by priority, but this stub keeps only
        // one per service, so a lower-priority provider is dropped and stays lost even after the
        // winner is unregistered.
        if (old == null || old.getPriority().compareTo(priority) <= 0) {
            services.put(service, new RegisteredServiceProvider<>(provider, priority, plugin));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    void unregisterServices(Plugin plugin) {
        services.values().removeIf(r -> r.getPlugin() == plugin);
    }

    // ---- PlaceholderAPI ----

    public boolean registerExpansion(PlaceholderExpansion expansion) {
        if (pluginManager.getPlugin("PlaceholderAPI") == null) return false;
        return expansions.putIfAbsent(expansion.getIdentifier().toLowerCase(), expansion) == null;
    }

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)(?:_([^%]*))?%");

    /** Replaces each %identifier_params% that a registered expansion answers; others stay. */
    public String setPlaceholders(OfflinePlayer player, String text) {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion e = expansions.get(m.group(1).toLowerCase());
            String value = e == null ? null : e.onRequest(player, m.group(2) == null ? "" : m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        return m.appendTail(out).toString();
    }

    // ---- plugin.yml: commands and permissions ----

    void addCommands(PluginDescriptionFile description, Plugin plugin) {
        description.getCommands().forEach((name, keys) -> {
            Object a = keys.get("aliases");
            List<String> aliases = a instanceof List<?> l ? l.stream().map(String::valueOf).toList()
                    : a == null ? List.of() : List.of(String.valueOf(a));
            Object usage = keys.get("usage");
            Object perm = keys.get("permission");
            PluginCommand command = new PluginCommand(usage == null ? "" : String.valueOf(usage),
                    perm == null ? null : String.valueOf(perm), plugin);
            commands.putIfAbsent(name.toLowerCase(), command);
            commands.putIfAbsent(plugin.getName().toLowerCase() + ":" + name.toLowerCase(), command);
            aliases.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(), command));
        });
        description.getPermissions().forEach((name, keys) ->
                permissionDefaults.put(name.toLowerCase(), String.valueOf(keys.getOrDefault("default", "op")).toLowerCase()));
    }

    /** Ops have every permission; others get plugin.yml's default (true, op, false, not op); unknown is false. */
    boolean hasPermission(boolean op, String permission) {
        // In Bukkit an op is refused a permission whose plugin.yml default is false or not op, but
        // this stub lets an op through for every permission.
        if (op) return true;
        String def = permissionDefaults.get(permission.toLowerCase());
        return def != null && (def.equals("true") || def.equals("not op") || def.equals("notop") || def.equals("!op"));
    }

    /** Runs a command line (without its slash) as the sender typed it. */
    public void dispatch(CommandSender sender, String line) {
        String[] parts = line.split(" ");
        String label = parts[0].toLowerCase();
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("No command /" + label + " here.");
            return;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage("\u00a7cYou lack the permission " + command.getPermission() + " that /" + label + " needs.");
            return;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        boolean ok;
        try {
            ok = command.getExecutor() != null && command.getExecutor().onCommand(sender, command, label, args);
        } catch (Throwable t) {
            sender.sendMessage("\u00a7c/" + label + " failed with an error; the console log has it.");
            logger.log(Level.SEVERE, "/" + label + " of " + command.getPlugin().getDescription().getFullName()
                    + " threw an exception", t);
            return;
        }
        if (!ok && !command.getUsage().isEmpty()) {
            for (String usage : command.getUsage().replace("<command>", label).split("\n")) sender.sendMessage(usage);
        }
    }

    /** The completions for a partly typed command line (without its slash). */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        String label = parts[0].toLowerCase();
        PluginCommand command = commands.get(label);
        if (command == null || parts.length < 2) return List.of();
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) return List.of();
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        TabCompleter completer = command.getTabCompleter();
        List<String> result = null;
        try {
            if (completer != null) result = completer.onTabComplete(sender, command, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Completing '/" + line + "' with " + command.getPlugin().getDescription().getFullName()
                    + " threw an exception", t);
            return List.of();
        }
        if (result == null) {
            // As in Bukkit: without completions of its own, a command completes online player names.
            String last = args[args.length - 1].toLowerCase();
            result = new ArrayList<>();
            for (HostPlayer p : online.values()) if (p.getName().toLowerCase().startsWith(last)) result.add(p.getName());
        }
        return result;
    }

    // ---- players ----

    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private ConfigurationSection knownSection() {
        ConfigurationSection s = known.getConfigurationSection("players");
        return s == null ? known.createSection("players") : s;
    }

    private String knownName(String name) {
        return knownSection().getKeys(false).stream().filter(n -> n.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The player comes online; PlayerJoinEvent fires. */
    public HostPlayer join(String name) {
        String knownAs = knownName(name);
        boolean before = knownAs != null;
        if (before) name = knownAs;
        HostPlayer player = new HostPlayer(this, uuidOf(name), name, world.getSpawnLocation(), before,
                known.getBoolean("players." + name + ".op"));
        known.set("players." + name + ".uuid", player.getUniqueId().toString());
        known.set("players." + name + ".op", player.isOp());
        savePlayers();
        online.put(player.getUniqueId(), player);
        print("[host] " + name + " is online");
        pluginManager.callEvent(new org.bukkit.event.player.PlayerJoinEvent(player));
        return player;
    }

    /** The player leaves: the open screen closes, then PlayerQuitEvent fires. */
    public void quit(HostPlayer player) {
        player.closeInventory();
        pluginManager.callEvent(new org.bukkit.event.player.PlayerQuitEvent(player));
        online.remove(player.getUniqueId());
        player.setOnline(false);
        print("[host] " + player.getName() + " went offline");
    }

    /** Every online player leaves without events, as at a server stop after plug-ins are disabled. */
    void removeAllPlayers() {
        online.values().forEach(p -> p.setOnline(false));
        online.clear();
    }

    public void setOp(String name, boolean op) {
        String n = knownName(name);
        if (n == null) n = name;
        known.set("players." + n + ".uuid", uuidOf(n).toString());
        known.set("players." + n + ".op", op);
        savePlayers();
        HostPlayer p = getPlayerExact(n);
        if (p != null) p.setOp(op);
    }

    private void savePlayers() {
        try {
            known.save(playersFile);
        } catch (IOException e) {
            logger.warning("Writing " + playersFile + " failed: " + e.getMessage());
        }
    }

    /** Called by the clock once per tick, before the tasks due: potion effects wear off. */
    void tickWorld() {
        online.values().forEach(HostLivingEntity::tickEffects);
        world.getEntities().forEach(e -> {
            if (e instanceof HostLivingEntity l) l.tickEffects();
        });
    }
}
