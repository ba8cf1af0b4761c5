// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.command;

/** A command as plugin.yml declares it. */
public class Command {
    private final String usage;
    private final String permission;

    protected Command(String usage, String permission) {
        this.usage = usage;
        this.permission = permission;
    }

    public String getUsage() {
        return usage;
    }

    public String getPermission() {
        return permission;
    }
}
