// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

/** A configuration that can be written to and read from a file. */
public abstract class FileConfiguration extends MemorySection {
    private FileConfiguration defaults;

    protected FileConfiguration() {
        super(null, "");
    }

    public FileConfiguration getDefaults() {
        return defaults;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public abstract String saveToString();

    /**
     * Bad contents throw IOException here, not Bukkit's InvalidConfigurationException.
     */
    public abstract void loadFromString(String contents) throws IOException;

    public void save(File file) throws IOException {
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }
}
