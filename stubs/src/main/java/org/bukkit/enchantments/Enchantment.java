// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.enchantments;

/** The enchantments this plug-in names. */
public final class Enchantment {
    public static final Enchantment EFFICIENCY = new Enchantment("EFFICIENCY");
    public static final Enchantment FORTUNE = new Enchantment("FORTUNE");
    public static final Enchantment MENDING = new Enchantment("MENDING");
    public static final Enchantment UNBREAKING = new Enchantment("UNBREAKING");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Looks a constant up by name, for items read back from YAML. */
    public static Enchantment getByName(String name) {
        // Only four known here; Bukkit knows every enchantment.
        for (Enchantment e : new Enchantment[] {EFFICIENCY, FORTUNE, MENDING, UNBREAKING}) {
            if (e.name.equals(name)) return e;
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
