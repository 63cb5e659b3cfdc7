/*
 * Shows the backups from BackupManager as paper items in a 54-slot inventory and restores the one
 * that is clicked. handleClick reads the clicked item's display name and checks it against a
 * freshly fetched backup list. It then passes that name to restoreBackup, and the result chooses
 * between the success and not-found messages before the inventory closes.
 */
package me.viper.teamplugin.gui;

import java.util.List;

import me.viper.teamplugin.manager.BackupManager;
import me.viper.teamplugin.manager.LangManager;
import me.viper.teamplugin.util.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Liste der Backups (neueste zuerst); Klick stellt das Backup wieder her. */
public class BackupGUI {

    private static final int GUI_SIZE = 54;

    public static void openBackupGUI(Player p) {
        Inventory inv = Bukkit.createInventory(null, GUI_SIZE, Utils.color(getGuiTitle()));
        List<String> backups = BackupManager.listBackups();

        if (backups.isEmpty()) {
            inv.setItem(22, TeamGUI.createNavItem(Material.BARRIER, Utils.color(LangManager.get("no_backups")), List.of()));
        }
        // Anzeigename = Dateiname, damit der Klick die Datei findet
        for (int i = 0; i < backups.size() && i < GUI_SIZE; i++) {
            // At most 54 backups are shown; later entries of the list get no slot.
            inv.setItem(i, TeamGUI.createNavItem(Material.PAPER, backups.get(i),
                    List.of(Utils.color(LangManager.get("backup_gui_lore")))));
        }
        p.openInventory(inv);
    }

    public static void handleClick(InventoryClickEvent e) {
        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;
        String file = item.getItemMeta().getDisplayName();
        // Names that are not a current backup, such as the barrier shown when there are none, do
        // nothing.
        if (!BackupManager.listBackups().contains(file)) return;

        Player p = (Player) e.getWhoClicked();
        boolean ok = BackupManager.restoreBackup(file);
        p.sendMessage(Utils.color(ok
                ? Utils.replace(LangManager.get("backup_restore_success"), "%file%", file)
                : Utils.replace(LangManager.get("backup_not_found"), "%file%", file)));
        p.closeInventory();
    }

    /**
     * This is the uncoloured text; the open inventory's title is this text after Utils.color.
     */
    public static String getGuiTitle() {
        return LangManager.get("backup_gui_title");
    }
}
