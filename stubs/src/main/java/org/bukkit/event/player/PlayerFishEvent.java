// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** A step of fishing; with CAUGHT_FISH the caught entity is the item flying to the player. */
public class PlayerFishEvent extends PlayerEvent implements Cancellable {
    private final Entity caught;
    private final State state;
    private boolean cancelled;

    public PlayerFishEvent(Player player, Entity caught, State state) {
        super(player);
        this.caught = caught;
        this.state = state;
    }

    public Entity getCaught() {
        return caught;
    }

    public State getState() {
        return state;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    /** The steps of fishing. */
    public enum State {
        /**
         * Bukkit also has FISHING, BITE, CAUGHT_ENTITY, FAILED_ATTEMPT and more states.
         */
        CAUGHT_FISH
    }
}
