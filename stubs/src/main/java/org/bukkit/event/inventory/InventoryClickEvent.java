// Stand-in for the Bukkit API for this project's console host, not the real thing.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a raw slot of an open screen (-999 is outside the window). */
public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.action = action;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The slot index within the clicked inventory. */
    public int getSlot() {
        return rawSlot < 0 ? rawSlot : getView().convertSlot(rawSlot);
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }

    public boolean isShiftClick() {
        return click == ClickType.SHIFT_LEFT || click == ClickType.SHIFT_RIGHT;
    }

    /** The kind of slot clicked, as the server types the slots of each screen. */
    public InventoryType.SlotType getSlotType() {
        if (rawSlot < 0) return InventoryType.SlotType.OUTSIDE;
        org.bukkit.inventory.Inventory top = getView().getTopInventory();
        if (rawSlot >= top.getSize()) return getSlot() < 9 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
        return switch (top.getType()) {
            case MERCHANT -> rawSlot == 2 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CONTAINER;
            case WORKBENCH -> rawSlot == 0 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
            case BREWING -> rawSlot == 4 ? InventoryType.SlotType.FUEL : rawSlot == 3
                    ? InventoryType.SlotType.CRAFTING : InventoryType.SlotType.CONTAINER;
            default -> InventoryType.SlotType.CONTAINER;
        };
    }

    /** The item in the clicked slot, or null when it is empty. */
    public ItemStack getCurrentItem() {
        return rawSlot < 0 ? null : getView().getItem(rawSlot);
    }

    public void setCurrentItem(ItemStack item) {
        if (rawSlot >= 0) getView().setItem(rawSlot, item);
    }

    public ItemStack getCursor() {
        return getView().getCursor();
    }
}
