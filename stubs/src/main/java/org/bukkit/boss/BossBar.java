// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

/** A bar shown at the top of the screen of the players added to it. */
public interface BossBar {
    String getTitle();

    void setTitle(String title);

    double getProgress();

    void setProgress(double progress);

    BarColor getColor();

    void setColor(BarColor color);

    void addPlayer(Player player);

    void removePlayer(Player player);

    void removeAll();

    List<Player> getPlayers();
}
