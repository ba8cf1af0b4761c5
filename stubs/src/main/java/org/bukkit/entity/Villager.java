// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.entity;

import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Merchant;

/** A villager: a profession and a level (1 novice .. 5 master). */
public interface Villager extends LivingEntity, Merchant {
    Profession getProfession();

    int getVillagerLevel();

    /** Villager professions, each with its minecraft key. */
    enum Profession {
        NONE, ARMORER, BUTCHER, CARTOGRAPHER, CLERIC, FARMER, FISHERMAN, FLETCHER, LEATHERWORKER, LIBRARIAN,
        MASON, NITWIT, SHEPHERD, TOOLSMITH, WEAPONSMITH;

        public NamespacedKey getKey() {
            return new NamespacedKey("minecraft", name().toLowerCase(Locale.ROOT));
        }
    }
}
