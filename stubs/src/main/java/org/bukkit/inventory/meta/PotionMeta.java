// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionType;

/** Meta of a potion item: its base potion. */
public interface PotionMeta extends ItemMeta {
    PotionType getBasePotionType();

    void setBasePotionType(PotionType type);

    @Override
    PotionMeta clone();
}
