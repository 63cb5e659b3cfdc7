/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, HumanEntity who, int rawSlot) {
        super(view, who);
        this.rawSlot = rawSlot;
    }

    public int getRawSlot() { return rawSlot; }

    /** The item in the clicked slot of the open (top) inventory, or null. */
    public ItemStack getCurrentItem() {
        Inventory top = getView().getTopInventory();
        return rawSlot >= 0 && rawSlot < top.getSize() ? top.getItem(rawSlot) : null;
    }
}
