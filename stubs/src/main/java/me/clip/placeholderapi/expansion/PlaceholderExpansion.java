// Stand-in for PlaceholderAPI for this project's console host, not the real thing.
package me.clip.placeholderapi.expansion;

import host.HostServer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/** A set of %identifier_params% placeholders; register() makes them resolvable. */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    /** The value for one placeholder, or null to leave it as it is. */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** False when PlaceholderAPI is missing or the identifier is taken already. */
    public boolean register() {
        // Only a HostServer registers it; elsewhere gives false.
        return Bukkit.getServer() instanceof HostServer server && server.registerExpansion(this);
    }
}
