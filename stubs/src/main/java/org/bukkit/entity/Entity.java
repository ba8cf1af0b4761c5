// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Anything standing in a world. */
public interface Entity extends CommandSender {
    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    List<Entity> getNearbyEntities(double x, double y, double z);

    void setGlowing(boolean glowing);

    EntityType getType();

    float getFallDistance();

    boolean isOnGround();
}
