// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** What plugin.yml says: name, main class, version, commands, permissions. */
public final class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        Object data = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        // Bad input throws IllegalArgumentException in this stub, where Bukkit throws
        // InvalidDescriptionException; this stub also accepts a missing version, which Bukkit
        // rejects.
        if (!(data instanceof Map<?, ?>)) throw new IllegalArgumentException("plugin.yml is not a map");
        yaml = new LinkedHashMap<>();
        ((Map<?, ?>) data).forEach((k, v) -> yaml.put(String.valueOf(k), v));
        if (yaml.get("name") == null || yaml.get("main") == null) {
            throw new IllegalArgumentException("plugin.yml needs name and main");
        }
    }

    public PluginDescriptionFile(String name, String version, String main) {
        yaml = new LinkedHashMap<>(Map.of("name", name, "version", version, "main", main));
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.getOrDefault("version", ""));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    /** Command name -> its keys (aliases, usage, description, permission). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object c = yaml.get("commands");
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (c instanceof Map<?, ?> m) {
            m.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> mv ? (Map<String, Object>) mv : Map.of()));
        }
        return out;
    }

    /** Permission name -> its keys (default, children, description). */
    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissions() {
        Object p = yaml.get("permissions");
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (p instanceof Map<?, ?> m) {
            m.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> mv ? (Map<String, Object>) mv : Map.of()));
        }
        return out;
    }
}
