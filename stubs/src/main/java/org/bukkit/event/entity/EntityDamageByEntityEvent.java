// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** An entity is about to be hurt by another (a player's blow, an arrow...). */
public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
