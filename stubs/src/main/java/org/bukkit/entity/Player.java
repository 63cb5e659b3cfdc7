/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.entity;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.metadata.MetadataValue;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    /** Never null: the player's own view when no other inventory is open. */
    InventoryView getOpenInventory();

    boolean performCommand(String commandLine);

    List<MetadataValue> getMetadata(String key);

    boolean isInvisible();
}
