// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The console host: a server with the Vault and PlaceholderAPI stand-ins, the plug-in loaded
 * through its plugin.yml, and console lines that act as players and the console would. Every
 * printed line goes to stdout and into the list exec returns.
 */
public class ConsoleHost {
    private static final Set<String> PLAYER_VERBS = Set.of("tab", "inv", "click", "put", "close", "give");

    private final File dataFolder;
    private final File pluginFile;
    private HostServer server;
    private HostEconomy economy;
    private JavaPlugin plugin;
    private URLClassLoader loader;
    private List<String> capture;

    public ConsoleHost(File dataFolder, File pluginJarOrClassesDir) {
        this.dataFolder = dataFolder.getAbsoluteFile();
        this.pluginFile = pluginJarOrClassesDir.getAbsoluteFile();
    }

    public HostServer server() {
        return server;
    }

    public HostEconomy economy() {
        return economy;
    }

    public Plugin plugin() {
        return plugin;
    }

    /** Prints a line: to stdout, and into the list of the exec running. */
    public synchronized void print(String line) {
        System.out.println(line);
        if (capture != null) capture.add(line);
    }

    /**
     * Starts the server and enables the plug-in. The names who joined before (and ops) are kept in
     * host-players.yml beside the data folder when it sits in a "plugins" folder (a server's
     * layout), else inside the data folder, so that a test's own folder keeps them to itself.
     */
    public void start() {
        File pluginsFolder = dataFolder.getParentFile();
        File players = pluginsFolder.getName().equals("plugins") ? new File(pluginsFolder, "host-players.yml")
                : new File(dataFolder, "host-players.yml");
        server = new HostServer(players, this::print);
        Bukkit.setServer(server);
        economy = new HostEconomy();
        server.register(Economy.class, economy, present("Vault", "1.7.3", pluginsFolder), ServicePriority.Normal);
        present("PlaceholderAPI", "2.11.6", pluginsFolder);

        PluginDescriptionFile description;
        try (InputStream in = openResource("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml in " + pluginFile);
            description = new PluginDescriptionFile(in);
            loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, ConsoleHost.class.getClassLoader());
            plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            init(plugin, description, dataFolder, pluginFile);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Loading the plug-in from " + pluginFile + " failed: " + e, e);
        }
        server.getPluginManager().addPlugin(plugin);
        server.addCommands(description, plugin);
        plugin.getLogger().info("Starting " + description.getFullName());
        setEnabled(plugin, true);
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, description.getFullName() + " failed in onEnable", t);
        }
    }

    private InputStream openResource(String name) throws IOException {
        if (pluginFile.isDirectory()) {
            File f = new File(pluginFile, name);
            return f.isFile() ? Files.newInputStream(f.toPath()) : null;
        }
        try (JarFile jar = new JarFile(pluginFile)) {
            var entry = jar.getEntry(name);
            return entry == null ? null : new java.io.ByteArrayInputStream(jar.getInputStream(entry).readAllBytes());
        }
    }

    /** An enabled plug-in that is there by name only, as Vault and PlaceholderAPI are here. */
    private Plugin present(String name, String version, File pluginsFolder) {
        JavaPlugin present = new HostPlugin();
        try {
            init(present, new PluginDescriptionFile(name, version, HostPlugin.class.getName()),
                    new File(pluginsFolder, name), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        setEnabled(present, true);
        server.getPluginManager().addPlugin(present);
        return present;
    }

    /** What a real server's loader sets on a plug-in before enabling it. */
    private void init(JavaPlugin target, PluginDescriptionFile description, File folder, File file)
            throws ReflectiveOperationException {
        Method init = JavaPlugin.class.getDeclaredMethod("init", Server.class, PluginDescriptionFile.class, File.class,
                File.class, Logger.class);
        init.setAccessible(true);
        init.invoke(target, server, description, folder, file, server.createLogger("[" + description.getName() + "] "));
    }

    private void setEnabled(JavaPlugin target, boolean enabled) {
        try {
            Method m = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
            m.setAccessible(true);
            m.invoke(target, enabled);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Disables the plug-in while the players are still online (as a real server stops), then they leave. */
    public void stop() {
        if (server == null) return;
        if (plugin != null && plugin.isEnabled()) {
            plugin.getLogger().info("Stopping " + plugin.getDescription().getFullName());
            setEnabled(plugin, false);
            try {
                plugin.onDisable();
            } catch (Throwable t) {
                server.getLogger().log(Level.SEVERE, plugin.getDescription().getFullName() + " failed in onDisable", t);
            }
            server.getScheduler().cancelTasks(plugin);
            server.unregisterServices(plugin);
            server.getPluginManager().unregisterAll(plugin);
        }
        server.removeAllPlayers();
        try {
            if (loader != null) loader.close();
        } catch (IOException e) {
            // Nothing more to free.
        }
        print("[host] stopped");
        server = null;
    }

    /** Runs one console line as a user types it; returns every line printed meanwhile. */
    public List<String> exec(String line) {
        List<String> out = new ArrayList<>();
        List<String> outer = capture;
        capture = out;
        try {
            run(line.stripLeading().replaceAll("[\r\n]+$", ""));
        } catch (RuntimeException e) {
            print("[host] error: " + HostServer.describe(e));
            e.printStackTrace();
        } finally {
            capture = outer;
            if (outer != null) outer.addAll(out);
        }
        return out;
    }

    private void run(String line) {
        if (line.isBlank() || line.startsWith("#")) return;
        if (server == null) {
            print("[host] not started");
            return;
        }
        String[] t = line.trim().split("\\s+");
        String[] rest = Arrays.copyOfRange(t, 1, t.length);
        switch (t[0]) {
            case "join" -> {
                if (server.getPlayerExact(arg(t, 1)) != null) print("[host] " + t[1] + " is already online");
                else server.join(t[1]);
            }
            case "quit" -> {
                HostPlayer p = online(arg(t, 1));
                if (p != null) server.quit(p);
            }
            case "op", "deop" -> {
                server.setOp(arg(t, 1), t[0].equals("op"));
                print("[host] " + t[1] + (t[0].equals("op") ? " is op now" : " is not op any more"));
            }
            case "money" -> {
                OfflinePlayer p = server.getOfflinePlayer(arg(t, 1));
                if (t.length > 2) economy.setBalance(p.getUniqueId(), Double.parseDouble(t[2]));
                print("[host] " + t[1] + " has " + economy.format(economy.getBalance(p)));
            }
            case "papi" -> {
                String[] parts = line.trim().split("\\s+", 3);
                print("[papi] " + server.setPlaceholders(server.getOfflinePlayer(arg(parts, 1)), parts.length > 2 ? parts[2] : ""));
            }
            case "tick" -> {
                server.getScheduler().tick(t.length > 1 ? Long.parseLong(t[1]) : 1);
                print("[host] tick " + server.getScheduler().currentTick());
            }
            case "stop" -> stop();
            case "tab" -> tab(server.console(), "console", afterWord(line, 1));
            default -> {
                if (line.startsWith("/")) {
                    server.dispatch(server.console(), line.substring(1));
                    return;
                }
                HostPlayer p = server.getPlayerExact(t[0]);
                if (p != null && t.length > 1) {
                    if (!playerLine(p, line, t)) {
                        if (!WorldLines.handle(this, p, t[1], Arrays.copyOfRange(t, 2, t.length))) print("[host] Unknown line: " + line);
                    }
                } else if (p == null && t.length > 1 && (t[1].startsWith("/") || PLAYER_VERBS.contains(t[1]))) {
                    print("[host] " + t[0] + " is not online");
                } else if (!WorldLines.handle(this, p, p == null ? t[0] : "", p == null ? rest : new String[0])) {
                    print("[host] Unknown line: " + line);
                }
            }
        }
    }

    private static String arg(String[] t, int i) {
        if (t.length <= i) throw new IllegalArgumentException("missing argument " + i + " of: " + String.join(" ", t));
        return t[i];
    }

    /** The line after its first n words, trailing spaces kept. */
    private static String afterWord(String line, int n) {
        String s = line.stripLeading();
        for (int i = 0; i < n; i++) s = s.replaceFirst("^\\S+\\s?", "");
        return s;
    }

    private HostPlayer online(String name) {
        HostPlayer p = server.getPlayerExact(name);
        if (p == null) print("[host] " + name + " is not online");
        return p;
    }

    private boolean playerLine(HostPlayer p, String line, String[] t) {
        String[] a = Arrays.copyOfRange(t, 2, t.length);
        if (t[1].startsWith("/")) {
            server.dispatch(p, afterWord(line, 1).trim().substring(1));
            return true;
        }
        switch (t[1]) {
            case "tab" -> tab(p, p.getName(), afterWord(line, 2));
            case "inv" -> printInventory(p);
            case "close" -> {
                if (p.getOpenScreen() == null) print("[host] " + p.getName() + " has no screen open");
                else p.closeInventory();
            }
            case "give" -> {
                Material m = material(arg(t, 2));
                int amount = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                int left = p.getInventory().addItem(new ItemStack(m, amount)).values().stream().mapToInt(ItemStack::getAmount).sum();
                print("[host] gave " + p.getName() + " " + (amount - left) + " " + m + (left > 0 ? " (" + left + " did not fit)" : ""));
            }
            case "click" -> click(p, Integer.parseInt(arg(t, 2)),
                    a.length > 1 ? ClickType.valueOf(a[1].toUpperCase(Locale.ROOT)) : ClickType.LEFT);
            case "put" -> put(p, Integer.parseInt(arg(t, 2)), material(arg(t, 3)), a.length > 2 ? Integer.parseInt(a[2]) : 1);
            default -> {
                return false;
            }
        }
        return true;
    }

    private static Material material(String name) {
        try {
            return Material.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("unknown material " + name);
        }
    }

    private void tab(org.bukkit.command.CommandSender sender, String who, String typed) {
        if (!typed.startsWith("/")) throw new IllegalArgumentException("tab needs a /command");
        print(("[" + who + "] (tab) " + String.join(", ", server.tabComplete(sender, typed.substring(1)))).stripTrailing());
    }

    /** The open screen's title and non-empty top slots, or the player's own inventory when no screen is open. */
    private void printInventory(HostPlayer p) {
        HostInventoryView view = p.getOpenScreen();
        Inventory inv = view == null ? p.getInventory() : view.getTopInventory();
        print("[" + p.getName() + "] (inv) " + (view == null ? "Inventory" : view.getTitle()) + " (" + inv.getSize() + " slots)");
        for (int s = 0; s < inv.getSize(); s++) {
            if (inv.getItem(s) != null) print("  " + s + ": " + describe(inv.getItem(s)));
        }
        if (view != null && view.getCursor() != null) print("  cursor: " + describe(view.getCursor()));
    }

    /** MATERIAL xN "name" {ENCHANT level} | lore | lore */
    public static String describe(ItemStack item) {
        StringBuilder b = new StringBuilder(item.getType() + " x" + item.getAmount());
        HostItemMeta meta = (HostItemMeta) item.getItemMeta();
        if (meta == null) return b.toString();
        if (meta.hasDisplayName()) b.append(" \"").append(meta.getDisplayName()).append('"');
        Map<Enchantment, Integer> enchants = meta.getEnchants();
        if (!enchants.isEmpty()) {
            b.append(" {");
            enchants.forEach((e, l) -> b.append(e.getName()).append(' ').append(l).append(", "));
            b.setLength(b.length() - 2);
            b.append('}');
        }
        if (meta.hasLore()) meta.getLore().forEach(l -> b.append(" | ").append(l));
        return b.toString();
    }

    private HostInventoryView screen(HostPlayer p, int rawSlot) {
        HostInventoryView view = p.getOpenScreen();
        if (view == null) {
            print("[host] " + p.getName() + " has no screen open");
        } else if (view.getInventory(rawSlot) == null) {
            print("[host] no slot " + rawSlot + " in this screen");
            view = null;
        }
        return view;
    }

    /** A click on a raw slot; uncancelled, a plain server's outcome follows (items move between the two inventories). */
    private void click(HostPlayer p, int rawSlot, ClickType type) {
        HostInventoryView view = screen(p, rawSlot);
        if (view == null) return;
        ItemStack current = view.getItem(rawSlot);
        // The action depends only on the click type and whether the slot holds an item; the cursor
        // is never looked at, whereas a real server reports a place or swap when the cursor holds
        // items.
        InventoryAction action = current == null ? InventoryAction.NOTHING : switch (type) {
            case LEFT -> InventoryAction.PICKUP_ALL;
            case RIGHT -> InventoryAction.PICKUP_HALF;
            case SHIFT_LEFT, SHIFT_RIGHT -> InventoryAction.MOVE_TO_OTHER_INVENTORY;
            case MIDDLE -> p.getGameMode() == GameMode.CREATIVE ? InventoryAction.CLONE_STACK : InventoryAction.NOTHING;
        };
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type, action);
        server.getPluginManager().callEvent(event);
        ItemStack now = view.getItem(rawSlot);
        // A creative middle click (CLONE_STACK) changes nothing here, though a real server puts a
        // full copy of the stack on the cursor.
        if (event.isCancelled() || now == null || action == InventoryAction.NOTHING || action == InventoryAction.CLONE_STACK) return;
        boolean top = rawSlot < view.getTopInventory().getSize();
        // Unlike a real server, where a plain click lifts the stack onto the cursor, an
        // uncancelled pickup from a top slot goes straight into the player's inventory, and only a
        // shift click moves anything out of a bottom slot; e.g. a right click on 5 items in a top
        // slot moves (5+1)/2 = 3 and leaves 2.
        if (!top && action != InventoryAction.MOVE_TO_OTHER_INVENTORY) return;
        int amount = action == InventoryAction.PICKUP_HALF ? (now.getAmount() + 1) / 2 : now.getAmount();
        ItemStack moving = now.clone();
        moving.setAmount(amount);
        Inventory target = top ? view.getBottomInventory() : view.getTopInventory();
        int moved = amount - target.addItem(moving).values().stream().mapToInt(ItemStack::getAmount).sum();
        now.setAmount(now.getAmount() - moved);
        if (now.getAmount() <= 0) view.setItem(rawSlot, null);
    }

    /** Items from the player's inventory onto the cursor, then placed into a raw slot of the open screen. */
    private void put(HostPlayer p, int rawSlot, Material material, int amount) {
        HostInventoryView view = screen(p, rawSlot);
        if (view == null) return;
        ItemStack first = null;
        for (ItemStack i : p.getInventory().getContents()) {
            if (i != null && i.getType() == material) {
                first = i.clone();
                break;
            }
        }
        first = first == null ? new ItemStack(material) : first;
        first.setAmount(amount);
        if (!p.getInventory().containsAtLeast(first, amount)) {
            print("[host] " + p.getName() + " has fewer than " + amount + " " + material);
            return;
        }
        // Taking the items out of the player's own inventory fires no click event, whereas on a
        // real server lifting them onto the cursor is itself a click.
        p.getInventory().removeItem(first.clone());
        view.setCursor(first);
        ItemStack inSlot = view.getItem(rawSlot);
        InventoryAction action = inSlot == null || inSlot.isSimilar(first) ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, ClickType.LEFT, action);
        server.getPluginManager().callEvent(event);
        ItemStack cursor = view.getCursor();
        view.setCursor(null);
        if (cursor == null) return;
        if (!event.isCancelled()) {
            inSlot = view.getItem(rawSlot);
            if (inSlot == null) {
                view.setItem(rawSlot, cursor);
                cursor = null;
            } else if (inSlot.isSimilar(cursor)) {
                int move = Math.min(cursor.getAmount(), inSlot.getMaxStackSize() - inSlot.getAmount());
                inSlot.setAmount(inSlot.getAmount() + move);
                cursor.setAmount(cursor.getAmount() - move);
                if (cursor.getAmount() <= 0) cursor = null;
            } else {
                ItemStack old = inSlot.clone();
                view.setItem(rawSlot, cursor);
                cursor = old;
            }
        }
        if (cursor != null) {
            p.getInventory().addItem(cursor).values().forEach(left -> p.getWorld().dropItemNaturally(p.getLocation(), left));
        }
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        File data = new File(args.length > 0 ? args[0] : "plugins/ElreRo");
        File jar = new File(args.length > 1 ? args[1] : "plugin/target/ElreRo.jar");
        ConsoleHost host = new ConsoleHost(data, jar);
        host.start();
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (echo) System.out.println("> " + line);
            if (line.strip().equals("stop")) break;
            host.exec(line);
        }
        host.stop();
    }
}
