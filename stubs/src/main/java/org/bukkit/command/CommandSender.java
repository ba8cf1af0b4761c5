// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.command;

/** Something that can run commands and receive messages: a player or the console. */
public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
