/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    public boolean hasItemMeta() { return meta != null; }

    /** The meta that was set, else a new one (a SkullMeta for a PLAYER_HEAD); null for AIR. */
    public ItemMeta getItemMeta() {
        // Gives the stored meta itself, so changes stick; Bukkit gives a copy.
        if (meta != null || type.isAir()) return meta;
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }
}
