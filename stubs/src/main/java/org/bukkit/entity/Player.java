// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

/** An online player. */
public interface Player extends HumanEntity, OfflinePlayer, AnimalTamer {
    @Override
    String getName();

    @Override
    java.util.UUID getUniqueId();

    void playSound(Location location, Sound sound, float volume, float pitch);

    boolean isSneaking();

    /** Particles only this player sees. */
    void spawnParticle(org.bukkit.Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra);

    Spigot spigot();

    /** Spigot's extra player methods. */
    class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            throw new UnsupportedOperationException("only the host's players send these messages");
        }
    }
}
