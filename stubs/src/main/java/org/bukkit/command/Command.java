// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.command;

import java.util.List;

/** A command as plugin.yml declares it. */
public class Command {
    private final String name;
    private final List<String> aliases;
    private final String usage;
    private final String permission;

    protected Command(String name, List<String> aliases, String usage, String permission) {
        this.name = name;
        this.aliases = aliases;
        this.usage = usage;
        this.permission = permission;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public String getUsage() {
        return usage;
    }

    public String getPermission() {
        return permission;
    }
}
