// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit;

/** Only the constants this plug-in names. */
public enum Sound {
    BLOCK_BEACON_ACTIVATE, BLOCK_ENCHANTMENT_TABLE_USE, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_FIREWORK_ROCKET_TWINKLE, ENTITY_PLAYER_LEVELUP, UI_TOAST_CHALLENGE_COMPLETE
}
