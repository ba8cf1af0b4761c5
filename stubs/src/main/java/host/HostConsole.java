// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import org.bukkit.command.CommandSender;

/** The server console: has every permission, its messages print as "[console] ...". */
public class HostConsole implements CommandSender {
    private final HostServer server;

    HostConsole(HostServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n")) server.print("[console] " + line);
    }

    @Override
    public boolean hasPermission(String permission) {
        // True even for permissions that default to false, which a real console lacks.
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
