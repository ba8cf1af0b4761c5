// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

/** A mob or animal the world lines spawn: its type, health and drops. */
public class HostMob extends HostLivingEntity {
    /** Max health by type; 20 for types not listed. */
    private static final Map<EntityType, Double> HEALTH = Map.ofEntries(
            Map.entry(EntityType.SPIDER, 16.0), Map.entry(EntityType.CAVE_SPIDER, 12.0), Map.entry(EntityType.ENDERMAN, 40.0),
            Map.entry(EntityType.GHAST, 10.0), Map.entry(EntityType.WITCH, 26.0), Map.entry(EntityType.PIGLIN, 16.0),
            Map.entry(EntityType.PIGLIN_BRUTE, 50.0), Map.entry(EntityType.HOGLIN, 40.0), Map.entry(EntityType.ZOGLIN, 40.0),
            Map.entry(EntityType.VINDICATOR, 24.0), Map.entry(EntityType.EVOKER, 24.0), Map.entry(EntityType.PILLAGER, 24.0),
            Map.entry(EntityType.RAVAGER, 100.0), Map.entry(EntityType.GUARDIAN, 30.0), Map.entry(EntityType.ELDER_GUARDIAN, 80.0),
            Map.entry(EntityType.SHULKER, 30.0), Map.entry(EntityType.WARDEN, 500.0), Map.entry(EntityType.WITHER, 300.0),
            Map.entry(EntityType.ENDER_DRAGON, 200.0), Map.entry(EntityType.ENDERMITE, 8.0), Map.entry(EntityType.SILVERFISH, 8.0),
            Map.entry(EntityType.VEX, 14.0), Map.entry(EntityType.COW, 10.0), Map.entry(EntityType.MOOSHROOM, 10.0),
            Map.entry(EntityType.PIG, 10.0), Map.entry(EntityType.SHEEP, 8.0), Map.entry(EntityType.CHICKEN, 4.0),
            Map.entry(EntityType.RABBIT, 3.0), Map.entry(EntityType.WOLF, 8.0), Map.entry(EntityType.CAT, 10.0),
            Map.entry(EntityType.PARROT, 6.0), Map.entry(EntityType.FOX, 10.0), Map.entry(EntityType.BEE, 10.0),
            Map.entry(EntityType.AXOLOTL, 14.0), Map.entry(EntityType.FROG, 10.0), Map.entry(EntityType.OCELOT, 10.0));

    /** What a mob drops when killed (a typical roll). */
    private static final Map<EntityType, List<ItemStack>> DROPS = Map.ofEntries(
            Map.entry(EntityType.ZOMBIE, List.of(new ItemStack(Material.ROTTEN_FLESH))),
            Map.entry(EntityType.HUSK, List.of(new ItemStack(Material.ROTTEN_FLESH))),
            Map.entry(EntityType.DROWNED, List.of(new ItemStack(Material.ROTTEN_FLESH))),
            Map.entry(EntityType.ZOMBIFIED_PIGLIN, List.of(new ItemStack(Material.ROTTEN_FLESH))),
            Map.entry(EntityType.SKELETON, List.of(new ItemStack(Material.BONE), new ItemStack(Material.ARROW))),
            Map.entry(EntityType.STRAY, List.of(new ItemStack(Material.BONE), new ItemStack(Material.ARROW))),
            Map.entry(EntityType.WITHER_SKELETON, List.of(new ItemStack(Material.BONE), new ItemStack(Material.COAL))),
            Map.entry(EntityType.SPIDER, List.of(new ItemStack(Material.STRING))),
            Map.entry(EntityType.CAVE_SPIDER, List.of(new ItemStack(Material.STRING))),
            Map.entry(EntityType.CREEPER, List.of(new ItemStack(Material.GUNPOWDER))),
            Map.entry(EntityType.ENDERMAN, List.of(new ItemStack(Material.ENDER_PEARL))),
            Map.entry(EntityType.BLAZE, List.of(new ItemStack(Material.BLAZE_ROD))),
            Map.entry(EntityType.GHAST, List.of(new ItemStack(Material.GHAST_TEAR))),
            Map.entry(EntityType.SLIME, List.of(new ItemStack(Material.SLIME_BALL))),
            Map.entry(EntityType.MAGMA_CUBE, List.of(new ItemStack(Material.MAGMA_CREAM))),
            Map.entry(EntityType.PHANTOM, List.of(new ItemStack(Material.PHANTOM_MEMBRANE))),
            Map.entry(EntityType.WITCH, List.of(new ItemStack(Material.REDSTONE))),
            Map.entry(EntityType.COW, List.of(new ItemStack(Material.BEEF, 2), new ItemStack(Material.LEATHER))),
            Map.entry(EntityType.MOOSHROOM, List.of(new ItemStack(Material.BEEF, 2), new ItemStack(Material.LEATHER))),
            Map.entry(EntityType.PIG, List.of(new ItemStack(Material.PORKCHOP, 2))),
            Map.entry(EntityType.SHEEP, List.of(new ItemStack(Material.MUTTON))),
            Map.entry(EntityType.CHICKEN, List.of(new ItemStack(Material.CHICKEN), new ItemStack(Material.FEATHER))));

    private final EntityType type;

    HostMob(EntityType type, Location location) {
        // Types missing from HEALTH get 20, although some differ on a real server: an iron golem
        // has 100 and a snow golem has 4. The name is the enum constant, such as "ZOMBIE", whereas
        // a real unnamed mob's getName gives its display name, "Zombie".
        super(UUID.randomUUID(), type.name(), location, HEALTH.getOrDefault(type, 20.0));
        this.type = type;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    /** Fresh copies of what the mob drops. */
    List<ItemStack> drops() {
        return DROPS.getOrDefault(type, List.of()).stream().map(ItemStack::clone).collect(java.util.stream.Collectors.toList());
    }

    /** A villager with a profession and a level. */
    static class HostVillager extends HostMob implements Villager {
        private final Profession profession;
        private final int level;

        HostVillager(Location location, Profession profession, int level) {
            super(EntityType.VILLAGER, location);
            this.profession = profession;
            this.level = level;
        }

        @Override
        public Profession getProfession() {
            return profession;
        }

        @Override
        public int getVillagerLevel() {
            return level;
        }
    }
}
