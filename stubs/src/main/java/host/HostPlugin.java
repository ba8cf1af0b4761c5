// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import org.bukkit.plugin.java.JavaPlugin;

/** A plug-in that is only present by name (the Vault and PlaceholderAPI stand-ins). */
public class HostPlugin extends JavaPlugin {
}
