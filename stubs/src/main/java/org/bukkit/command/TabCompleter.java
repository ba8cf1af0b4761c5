// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.command;

import java.util.List;

/** Offers completions for the last argument typed. */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
