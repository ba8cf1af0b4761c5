// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit;

/** Particles; those flagged need data (a real server refuses DUST without Particle.DustOptions). */
public enum Particle {
    BUBBLE_POP, COMPOSTER, CRIT, DRAGON_BREATH, DUST("org.bukkit.Particle$DustOptions"), ENCHANT, ENCHANTED_HIT,
    END_ROD, FIREWORK, FLAME, GLOW, HAPPY_VILLAGER, HEART, LAVA, SMOKE, TOTEM_OF_UNDYING;

    /** Name of the data class this particle needs, or null when it takes none. */
    public final String requiredData;

    Particle() {
        this(null);
    }

    Particle(String requiredData) {
        this.requiredData = requiredData;
    }

    /** Colour and size of a DUST particle; the stand-in draws no particles, so it keeps neither. */
    public static class DustOptions {
        public DustOptions(Color color, float size) {
            if (color == null) throw new IllegalArgumentException("color");
        }
    }
}
