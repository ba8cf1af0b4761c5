// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** An entity with health and potion effects that wear off as the clock ticks. */
public abstract class HostLivingEntity extends HostEntity implements LivingEntity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health;
    private final double maxHealth;
    private org.bukkit.entity.Player killer;

    public HostLivingEntity(UUID id, String name, Location location, double maxHealth) {
        super(id, name, location);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    @Override
    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > maxHealth) {
            throw new IllegalArgumentException("health " + health + " lies outside 0.." + maxHealth);
        }
        // Setting 0 only stores the number. On a real server, health 0 kills the entity.
        this.health = health;
    }

    @Override
    public org.bukkit.entity.Player getKiller() {
        return killer;
    }

    public void setKiller(org.bukkit.entity.Player killer) {
        this.killer = killer;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.GENERIC_MAX_HEALTH ? () -> maxHealth : null;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    void tickEffects() {
        effects.replaceAll((t, e) -> e.withDuration(e.getDuration() - 1));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }
}
