// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in that is only present by name (the Vault and PlaceholderAPI stand-ins). */
public class HostPlugin implements Plugin {
    private final HostServer server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Logger logger;
    private final FileConfiguration config = new YamlConfiguration();

    HostPlugin(HostServer server, String name, String version, File pluginsFolder) {
        this.server = server;
        this.description = new PluginDescriptionFile(name, version, HostPlugin.class.getName());
        this.dataFolder = new File(pluginsFolder, name);
        this.logger = server.createLogger("[" + name + "] ");
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public FileConfiguration getConfig() {
        return config;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
