// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** Base class of a plug-in's main class; the host initialises it before onEnable. */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private Logger logger;
    private FileConfiguration newConfig;
    private boolean enabled;

    /** Called by the host (by reflection) once the instance is made: what a real server's loader sets. */
    final void init(Server server, PluginDescriptionFile description, File dataFolder, File file, Logger logger) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.logger = logger;
    }

    /** Called by the host (by reflection) around onEnable/onDisable. */
    final void setEnabled(boolean enabled) {
        // This stub only changes the flag, while Bukkit's setEnabled also runs onEnable or
        // onDisable when the state flips.
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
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
    public Server getServer() {
        return server;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    public PluginCommand getCommand(String name) {
        // The name is looked up exactly as given, while Bukkit lowercases it and, if that fails,
        // also tries the pluginname:command form.
        PluginCommand command = server.getPluginCommand(name);
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public FileConfiguration getConfig() {
        if (newConfig == null) reloadConfig();
        return newConfig;
    }

    /** Reads config.yml from the data folder, with the config.yml inside the jar as defaults. */
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        try (InputStream in = getResource("config.yml")) {
            if (in != null) {
                YamlConfiguration defaults = new YamlConfiguration();
                defaults.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                newConfig.setDefaults(defaults);
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "The config.yml inside " + file + " is unreadable: " + e.getMessage());
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    /** A file inside the plug-in's jar (or classes folder), or null. */
    public InputStream getResource(String filename) {
        try {
            if (file.isDirectory()) {
                File f = new File(file, filename);
                return f.isFile() ? Files.newInputStream(f.toPath()) : null;
            }
            JarFile jar = new JarFile(file);
            var entry = jar.getEntry(filename);
            if (entry == null) {
                jar.close();
                return null;
            }
            byte[] bytes;
            try (jar; InputStream in = jar.getInputStream(entry)) {
                bytes = in.readAllBytes();
            }
            return new java.io.ByteArrayInputStream(bytes);
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException(file + " holds no " + resourcePath);
            }
            if (out.exists() && !replace) {
                logger.warning(out + " is there already; it is kept as it is.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), in.readAllBytes());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Writing " + out + " failed: " + e.getMessage());
        }
    }
}
