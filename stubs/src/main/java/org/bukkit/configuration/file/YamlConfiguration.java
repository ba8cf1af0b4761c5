// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.MemorySection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

/** A configuration kept as YAML; item stacks are kept as maps tagged "==", as Bukkit does. */
public class YamlConfiguration extends FileConfiguration {
    private static final String ITEM_TAG = "org.bukkit.inventory.ItemStack";

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | NoSuchFileException e) {
            // A missing file gives an empty configuration.
        } catch (IOException | RuntimeException e) {
            (Bukkit.getServer() == null ? java.util.logging.Logger.getGlobal() : Bukkit.getLogger()).severe("Reading " + file + " failed: " + e);
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(Integer.MAX_VALUE);
        options.setAllowUnicode(true);
        Map<?, ?> tree = (Map<?, ?>) toPlain(this);
        return tree.isEmpty() ? "" : new Yaml(new Representer(options), options).dump(tree);
    }

    @Override
    public void loadFromString(String contents) throws IOException {
        Object tree;
        try {
            tree = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (RuntimeException e) {
            // A parse failure or a document that is not a mapping becomes an IOException here,
            // whereas Bukkit's loadFromString throws InvalidConfigurationException for both.
            throw new IOException("unreadable YAML: " + e.getMessage(), e);
        }
        map.clear();
        if (tree instanceof Map<?, ?> m) {
            m.forEach((k, v) -> set(String.valueOf(k), fromPlain(v)));
        } else if (tree != null) {
            throw new IOException("the YAML document is not a mapping");
        }
    }

    private static Object toPlain(Object value) {
        if (value instanceof MemorySection s) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String key : s.getKeys(false)) m.put(key, toPlain(s.get(key, null)));
            return m;
        }
        if (value instanceof ItemStack item) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("==", ITEM_TAG);
            m.putAll(item.serialize());
            return m;
        }
        if (value instanceof List<?> l) return new ArrayList<>(l.stream().map(YamlConfiguration::toPlain).toList());
        if (value instanceof Map<?, ?> m) {
            Map<String, Object> copy = new LinkedHashMap<>();
            m.forEach((k, v) -> copy.put(String.valueOf(k), toPlain(v)));
            return copy;
        }
        return value;
    }

    /** Maps stay maps (set turns them into sections), but tagged item stacks become ItemStacks again. */
    @SuppressWarnings("unchecked")
    private static Object fromPlain(Object value) {
        if (value instanceof Map<?, ?> m) {
            // Only item stacks are rebuilt from the "==" tag in this stub; Bukkit rebuilds any
            // registered ConfigurationSerializable class this way, so here every other tagged map
            // stays a plain map.
            if (ITEM_TAG.equals(m.get("=="))) return ItemStack.deserialize((Map<String, Object>) m);
            Map<String, Object> copy = new LinkedHashMap<>();
            m.forEach((k, v) -> copy.put(String.valueOf(k), fromPlain(v)));
            return copy;
        }
        if (value instanceof List<?> l) return new ArrayList<>(l.stream().map(YamlConfiguration::fromPlain).toList());
        return value;
    }
}
