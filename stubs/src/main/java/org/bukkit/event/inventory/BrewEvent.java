// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.event.inventory;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;

/**
 * A brewing stand finishes brewing; no player is part of it. The results are the bottles as they
 * will be (slots 0-2); unless cancelled they replace the bottles and one ingredient is used.
 */
public class BrewEvent extends BlockEvent implements Cancellable {
    private final BrewerInventory contents;
    private final List<ItemStack> results;
    private boolean cancelled;

    public BrewEvent(Block brewer, BrewerInventory contents, List<ItemStack> results) {
        super(brewer);
        this.contents = contents;
        this.results = results;
    }

    public BrewerInventory getContents() {
        return contents;
    }

    public List<ItemStack> getResults() {
        return results;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
