// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

/** Anything standing in the host's world. */
public abstract class HostEntity implements Entity {
    private final UUID id;
    private final String name;
    protected Location location;
    private float fallDistance;

    public HostEntity(UUID id, String name, Location location) {
        this.id = id;
        this.name = name;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    /** Moves the entity (the world lines use it). */
    public void teleport(Location to) {
        location = to.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> all = new ArrayList<>();
        if (Bukkit.getServer() instanceof HostServer server) all.addAll(server.getOnlinePlayers());
        if (getWorld() instanceof HostWorld w) all.addAll(w.getEntities());
        List<Entity> near = new ArrayList<>();
        for (Entity e : all) {
            Location l = e.getLocation();
            if (e != this && l.getWorld() == getWorld() && Math.abs(l.getX() - location.getX()) <= x
                    && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z) {
                near.add(e);
            }
        }
        return near;
    }

    @Override
    public void setGlowing(boolean glowing) {
        // Glowing is not shown.
    }

    @Override
    public float getFallDistance() {
        return fallDistance;
    }

    /** Falling: more than 0 while in the air (the world lines' critical hits use it). */
    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }

    @Override
    public boolean isOnGround() {
        // This is derived from the fall distance here. In the game, an entity rising after a jump
        // is off the ground with a fall distance of 0.
        return fallDistance == 0;
    }

    @Override
    public void sendMessage(String message) {
        // Only players read messages.
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }
}
