// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world of blocks kept in a map by x,y,z (air where nothing was set) and of entities other than players. */
public class HostWorld implements World {
    /** The blocks that grow, with their maximum age. */
    private static final Map<Material, Integer> MAX_AGE = Map.of(Material.WHEAT, 7, Material.CARROTS, 7,
            Material.POTATOES, 7, Material.BEETROOTS, 3, Material.NETHER_WART, 3, Material.COCOA, 2,
            Material.SWEET_BERRY_BUSH, 3, Material.MELON_STEM, 7, Material.PUMPKIN_STEM, 7, Material.SUGAR_CANE, 15);

    private final String name;
    private final Map<String, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Biomes by "x,z" column; plains where none was set. */
    private final Map<String, org.bukkit.block.Biome> biomes = new HashMap<>();

    private record BlockState(Material type, int age) {
    }

    HostWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    /** Entities other than players (mobs, dropped items); the world lines add to it. */
    public List<Entity> getEntities() {
        // This is the live list, not a copy, and it holds no players, unlike Bukkit, where
        // getEntities returns a new list that includes players.
        return entities;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new HostBlock(x, y, z);
    }

    @Override
    public Block getBlockAt(Location l) {
        return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ());
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double extra) {
        if (particle.requiredData != null) throw new IllegalArgumentException(particle + " needs a " + particle.requiredData);
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz,
            double extra, T data) {
        // The data's class must match the required class name exactly, so a subclass is rejected
        // here, while Bukkit accepts any instance of the required type.
        if (particle.requiredData != null && (data == null || !data.getClass().getName().equals(particle.requiredData))) {
            throw new IllegalArgumentException(particle + " needs a " + particle.requiredData + ", not "
                    + (data == null ? "null" : data.getClass().getName()));
        }
        if (particle.requiredData == null && data != null) {
            throw new IllegalArgumentException(particle + " takes no data, not " + data.getClass().getName());
        }
    }

    /** Sets the biome of the column x,z (all heights). */
    public void setBiome(int x, int z, org.bukkit.block.Biome biome) {
        biomes.put(x + "," + z, biome);
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // The drop lands exactly at the given location, while Bukkit's dropItemNaturally adds a
        // small random offset.
        DroppedItem drop = new DroppedItem(location.clone(), item.clone());
        entities.add(drop);
        if (org.bukkit.Bukkit.getServer() instanceof HostServer s) {
            s.print("[world] (drop) " + item.getType() + " x" + item.getAmount() + " at "
                    + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ());
        }
        return drop;
    }

    /** An item lying on the ground. */
    public static class DroppedItem extends HostEntity implements Item {
        private ItemStack stack;

        DroppedItem(Location location, ItemStack stack) {
            super(UUID.randomUUID(), "Item", location);
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }

        @Override
        public void setItemStack(ItemStack stack) {
            this.stack = stack.clone();
        }

        @Override
        public org.bukkit.entity.EntityType getType() {
            return org.bukkit.entity.EntityType.ITEM;
        }
    }

    /** One position; reads and writes the world's map. */
    public class HostBlock implements Block {
        private final int x;
        private final int y;
        private final int z;

        HostBlock(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        private String key() {
            return x + "," + y + "," + z;
        }

        private BlockState state() {
            return blocks.getOrDefault(key(), new BlockState(Material.AIR, 0));
        }

        @Override
        public Material getType() {
            return state().type();
        }

        @Override
        public void setType(Material type) {
            if (type == Material.AIR) blocks.remove(key());
            else blocks.put(key(), new BlockState(type, 0));
        }

        @Override
        public BlockData getBlockData() {
            BlockState s = state();
            Integer max = MAX_AGE.get(s.type());
            return max == null ? new HostBlockData(s.type()) : new HostAgeable(s.type(), s.age(), max);
        }

        @Override
        public void setBlockData(BlockData data) {
            setType(data.getMaterial());
            if (data instanceof Ageable a && data.getMaterial() != Material.AIR) {
                blocks.put(key(), new BlockState(data.getMaterial(), a.getAge()));
            }
        }

        @Override
        public Block getRelative(BlockFace face) {
            return switch (face) {
                case UP -> new HostBlock(x, y + 1, z);
                case DOWN -> new HostBlock(x, y - 1, z);
                case NORTH -> new HostBlock(x, y, z - 1);
                case SOUTH -> new HostBlock(x, y, z + 1);
                case EAST -> new HostBlock(x + 1, y, z);
                case WEST -> new HostBlock(x - 1, y, z);
            };
        }

        @Override
        public Block getRelative(int modX, int modY, int modZ) {
            return new HostBlock(x + modX, y + modY, z + modZ);
        }

        @Override
        public java.util.Collection<ItemStack> getDrops(ItemStack tool, Entity entity) {
            return BlockDrops.of(getBlockData(), tool);
        }

        @Override
        public org.bukkit.block.Biome getBiome() {
            return biomes.getOrDefault(x + "," + z, org.bukkit.block.Biome.PLAINS);
        }

        @Override
        public Location getLocation() {
            return new Location(HostWorld.this, x, y, z);
        }

        @Override
        public World getWorld() {
            return HostWorld.this;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getZ() {
            return z;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof HostBlock b && b.getWorld() == getWorld() && b.x == x && b.y == y && b.z == z;
        }

        @Override
        public int hashCode() {
            return key().hashCode();
        }

        @Override
        public String toString() {
            return "Block{" + getType() + " at " + key() + "}";
        }
    }

    /** The data of a block that does not grow. */
    public static class HostBlockData implements BlockData {
        private final Material material;

        HostBlockData(Material material) {
            this.material = material;
        }

        @Override
        public Material getMaterial() {
            return material;
        }

        @Override
        public HostBlockData clone() {
            return new HostBlockData(material);
        }
    }

    /** The data of a growing block: an age from 0 to its maximum. */
    public static class HostAgeable extends HostBlockData implements Ageable {
        private int age;
        private final int maximumAge;

        HostAgeable(Material material, int age, int maximumAge) {
            super(material);
            this.age = age;
            this.maximumAge = maximumAge;
        }

        @Override
        public int getAge() {
            return age;
        }

        @Override
        public void setAge(int age) {
            if (age < 0 || age > maximumAge) throw new IllegalArgumentException("age " + age + " lies outside 0.." + maximumAge);
            this.age = age;
        }

        @Override
        public int getMaximumAge() {
            return maximumAge;
        }

        @Override
        public HostAgeable clone() {
            return new HostAgeable(getMaterial(), age, maximumAge);
        }
    }
}
