// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/** A boss bar; each player sees "[Name] (boss bar) title" when added and when the title changes. */
public class HostBossBar implements BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;

    HostBossBar(String title) {
        this.title = title;
    }

    private void show(Player p) {
        if (p instanceof HostPlayer hp && hp.isOnline() && org.bukkit.Bukkit.getServer() instanceof HostServer s) {
            s.print("[" + p.getName() + "] (boss bar) " + title);
        }
    }

    @Override
    public void setTitle(String title) {
        boolean changed = !java.util.Objects.equals(this.title, title);
        this.title = title;
        if (changed) players.forEach(this::show);
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) {
            throw new IllegalArgumentException("a boss bar's progress runs from 0 to 1, not " + progress);
        }
        // The printed bar shows only its title.
    }

    @Override
    public void setColor(BarColor color) {
        // The printed bar shows only its title.
    }

    @Override
    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
            show(player);
        }
    }

    @Override
    public void removeAll() {
        players.clear();
    }
}
