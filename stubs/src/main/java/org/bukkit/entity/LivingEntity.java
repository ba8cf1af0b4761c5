// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** An entity with health and potion effects. */
public interface LivingEntity extends Entity {
    double getHealth();

    AttributeInstance getAttribute(Attribute attribute);

    boolean addPotionEffect(PotionEffect effect);

    PotionEffect getPotionEffect(PotionEffectType type);

    /** The player who killed this entity, or null. */
    Player getKiller();
}
