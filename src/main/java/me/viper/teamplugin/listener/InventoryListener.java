/*
 * Handles clicks and drags in the plugin's menus by matching the open view's title against each
 * GUI's title checks. On a match it cancels the event so items stay in place, and hands clicks to
 * that GUI's handler. Checks run in a fixed order and stop at the first match. Drags go through
 * the same checks but are only cancelled.
 */
package me.viper.teamplugin.listener;

import me.viper.teamplugin.gui.ApplicationGUI;
import me.viper.teamplugin.gui.BackupGUI;
import me.viper.teamplugin.gui.MailboxGUI;
import me.viper.teamplugin.gui.SettingsGUI;
import me.viper.teamplugin.gui.TeamGUI;
import me.viper.teamplugin.util.Utils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

public class InventoryListener implements Listener {

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // Only players are handled; the pattern binds p for the handlers below.
        if (!(e.getWhoClicked() instanceof Player p)) return;

        String title = e.getView().getTitle();

        // Team-Overview: blockieren & ggf. in Ranks wechseln
        if (TeamGUI.isOverviewTitle(title)) {
            e.setCancelled(true);
            // Team overview and rank pages cancel clicks on empty or air slots but do not forward
            // them, while the other GUIs receive every click.
            if (isEmptyClick(e)) return;
            // The raw slot counts the top inventory first, so clicks in the player's own inventory
            // give numbers past the menu size.
            TeamGUI.handleOverviewClick(p, e.getRawSlot());
            return;
        }

        // Rank-Seite: blockieren & zurück
        String rank = TeamGUI.extractRankFromTitle(title);
        if (rank != null) {
            e.setCancelled(true);
            if (isEmptyClick(e)) return;
            TeamGUI.handleRankPageClick(p, e.getRawSlot(), rank);
            return;
        }

        // Settings-GUI
        if (title.equals(Utils.color(SettingsGUI.getGuiTitle()))) {
            // The view title holds translated colour codes, so the configured title is
            // colour-translated before comparing.
            e.setCancelled(true);
            // The whole event is passed so the handler can read slot, item and click type itself.
            SettingsGUI.handleClick(e);
            return;
        }

        // Backup-GUI
        if (title.equals(Utils.color(BackupGUI.getGuiTitle()))) {
            e.setCancelled(true);
            BackupGUI.handleClick(e);
            return;
        }

        // Mailbox
        if (MailboxGUI.isListTitle(title)) { e.setCancelled(true); MailboxGUI.handleListClick(p, e); return; }
        if (MailboxGUI.isReadTitle(title)) { e.setCancelled(true); MailboxGUI.handleReadClick(p, e); return; }

        // Bewerbungen
        if (ApplicationGUI.isSelectionTitle(title)) {
            e.setCancelled(true);
            ApplicationGUI.handleSelectionClick(p, e);
            return;
        }
        if (ApplicationGUI.isDetailTitle(title)) {
            e.setCancelled(true);
            ApplicationGUI.handleDetailClick(p, e);
            return;
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent e) {
        // Without this, items could be spread into or out of the menus by dragging; the conditions
        // must match the click checks above.
        String title = e.getView().getTitle();
        // Drag blockieren: gleiche Bedingungen wie bei Klick
        if (TeamGUI.isOverviewTitle(title) || TeamGUI.extractRankFromTitle(title) != null
                || title.equals(Utils.color(SettingsGUI.getGuiTitle()))
                || title.equals(Utils.color(BackupGUI.getGuiTitle()))
                || MailboxGUI.isListTitle(title)
                || MailboxGUI.isReadTitle(title)
                || ApplicationGUI.isSelectionTitle(title)
                || ApplicationGUI.isDetailTitle(title)) {
            e.setCancelled(true);
        }
    }

    private boolean isEmptyClick(InventoryClickEvent e) {
        // Treats both a null item and an air item as an empty slot.
        return e.getCurrentItem() == null || e.getCurrentItem().getType().isAir();
    }
}
