// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.boss;

import org.bukkit.entity.Player;

/** A bar shown at the top of the screen of the players added to it. */
public interface BossBar {
    void setTitle(String title);

    void setProgress(double progress);

    void setColor(BarColor color);

    void addPlayer(Player player);

    void removeAll();
}
