// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** One block position of a world. */
public interface Block {
    Material getType();

    void setType(Material type);

    BlockData getBlockData();

    void setBlockData(BlockData data);

    Block getRelative(BlockFace face);

    Block getRelative(int modX, int modY, int modZ);

    /** What breaking the block with this tool drops. */
    java.util.Collection<org.bukkit.inventory.ItemStack> getDrops(org.bukkit.inventory.ItemStack tool,
            org.bukkit.entity.Entity entity);

    Biome getBiome();

    Location getLocation();

    World getWorld();

    int getX();

    int getY();

    int getZ();
}
