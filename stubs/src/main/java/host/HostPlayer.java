// Stand-in for the Bukkit API for this project's console host, not the real thing.
package host;

import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** An online player: 36-slot inventory, game mode, op flag, an open screen; messages print as "[Name] ...". */
public class HostPlayer extends HostLivingEntity implements Player {
    private final HostServer server;
    /**
     * A real player inventory also holds four armour slots and the off hand, 41 slots in all, and
     * its main hand follows the selected hotbar slot. Here the inventory has 36 slots and the main
     * hand is always slot 0.
     */
    private final HostPlayerInventory inventory = new HostPlayerInventory();
    private final boolean playedBefore;
    private boolean op;
    private boolean online = true;
    private GameMode gameMode = GameMode.SURVIVAL;
    private HostInventoryView openView;
    private boolean sneaking;

    HostPlayer(HostServer server, UUID id, String name, Location location, boolean playedBefore, boolean op) {
        super(id, name, location, 20.0);
        this.server = server;
        this.playedBefore = playedBefore;
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        if (!online || message == null) return;
        for (String line : message.split("\n")) server.print("[" + getName() + "] " + line);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(op, permission);
    }

    public boolean isOp() {
        return op;
    }

    void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public void playSound(Location location, org.bukkit.Sound sound, float volume, float pitch) {
        // Sounds are not shown.
    }

    @Override
    public Player.Spigot spigot() {
        return new Player.Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                String text = BaseComponent.toLegacyText(components);
                // toLegacyText starts with white when the first component sets no colour; the client shows none.
                if (text.startsWith("\u00a7f") && components.length > 0 && components[0].getColorRaw() == null) {
                    text = text.substring(2);
                }
                if (position == ChatMessageType.ACTION_BAR) {
                    if (online) server.print("[" + getName() + "] (action bar) " + text);
                } else {
                    HostPlayer.this.sendMessage(text);
                }
            }
        };
    }

    @Override
    public org.bukkit.entity.EntityType getType() {
        return org.bukkit.entity.EntityType.PLAYER;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** Printed as "[Name] (particle) TYPE xN at x,y,z", so effects meant for one player can be seen. */
    @Override
    public void spawnParticle(org.bukkit.Particle particle, Location location, int count, double offsetX,
            double offsetY, double offsetZ, double extra) {
        if (particle.requiredData != null) throw new IllegalArgumentException(particle + " needs a " + particle.requiredData);
        if (online) server.print("[" + getName() + "] (particle) " + particle + " x" + count + " at "
                + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ());
    }

    @Override
    public HostPlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        // The mode is set directly. A real server fires a cancellable PlayerGameModeChangeEvent
        // first and rejects a null mode.
        gameMode = mode;
    }

    /** Opens a screen; a screen already open is closed first (InventoryCloseEvent), as a real server does. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        if (openView != null) closeInventory();
        String title = inventory instanceof HostInventory h ? h.getTitle() : "Chest";
        HostInventoryView view = new HostInventoryView(this, inventory, this.inventory, title);
        org.bukkit.event.inventory.InventoryOpenEvent event = new org.bukkit.event.inventory.InventoryOpenEvent(view);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        openView = view;
        server.print("[" + getName() + "] (screen) " + title);
        return openView;
    }

    @Override
    public void closeInventory() {
        HostInventoryView view = openView;
        if (view == null) return;
        openView = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (view.getCursor() != null) {
            // What the cursor held goes back to the inventory.
            inventory.addItem(view.getCursor()).values().forEach(left -> getWorld().dropItemNaturally(getLocation(), left));
            view.setCursor(null);
        }
    }

    /** The screen a plug-in opened, or null. */
    public HostInventoryView getOpenScreen() {
        return openView;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Player p && p.getUniqueId().equals(getUniqueId());
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }

    @Override
    public String toString() {
        return "HostPlayer{" + getName() + "}";
    }
}
