// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.block.data;

import org.bukkit.Material;

/** The state of a block; a copy, written back with Block.setBlockData. */
public interface BlockData extends Cloneable {
    Material getMaterial();

    BlockData clone();
}
