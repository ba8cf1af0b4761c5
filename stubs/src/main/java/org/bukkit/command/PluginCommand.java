// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** A command owned by a plug-in, run by the executor the plug-in sets. */
public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String usage, String permission, Plugin owner) {
        super(usage, permission);
        this.owner = owner;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public void setExecutor(CommandExecutor executor) {
        // Null stays null here; Bukkit uses the plug-in.
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }
}
