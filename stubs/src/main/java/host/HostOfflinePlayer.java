// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

/** A player who is not online (or never was): a name and a UUID. */
public class HostOfflinePlayer implements OfflinePlayer {
    private final HostServer server;
    private final UUID id;
    private final String name;
    private final boolean playedBefore;

    HostOfflinePlayer(HostServer server, UUID id, String name, boolean playedBefore) {
        this.server = server;
        this.id = id;
        this.name = name;
        this.playedBefore = playedBefore;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return server.getPlayer(id) != null;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfflinePlayer p && p.getUniqueId().equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
