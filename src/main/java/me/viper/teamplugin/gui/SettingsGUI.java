/*
 * Builds a 27-slot settings inventory from the "admin-buttons" config list and turns clicks on it
 * into admin actions. openSettings places each configured button by material, slot, title and
 * lore, then adds a presence toggle at slot 24 unless a button with key status_toggle exists.
 * handleClick recognises the menu by its coloured localised title and matches the clicked item's
 * display name against each configured button title to find its key. If no title matches, it falls
 * back to the built-in toggle's title. The toggle actions reopen the menu so the icon shows the
 * new state.
 */
package me.viper.teamplugin.gui;

import java.util.List;
import java.util.Map;

import me.viper.teamplugin.Main;
import me.viper.teamplugin.manager.BackupManager;
import me.viper.teamplugin.manager.DataManager;
import me.viper.teamplugin.manager.LangManager;
import me.viper.teamplugin.manager.PresenceManager;
import me.viper.teamplugin.util.ConfigUpdater;
import me.viper.teamplugin.util.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SettingsGUI {

    /* -------------------------------------------------------- */
    /* ÖFFNEN */
    /* -------------------------------------------------------- */

    public static void openSettings(Player p) {

        FileConfiguration cfg = Main.getInstance().getConfig();

        String title = Utils.color(getGuiTitle());
        Inventory inv = Bukkit.createInventory(null, 27, title);

        /* APPLY BUTTONS */
        List<?> buttons = cfg.getList("admin-buttons");

        if (buttons != null) {
            for (Object o : buttons) {
                // Entries that are not maps are skipped silently, so a malformed list item hides
                // only that button.
                if (!(o instanceof Map<?, ?> map)) continue;

                String material = (String) map.get("material");
                int slot = (Integer) map.get("slot");
                String titleBtn = Utils.color((String) map.get("title"));
                List<String> lore = (List<String>) map.get("lore");

                Material mat;
                try {
                    // valueOf needs the exact enum constant name; an unknown name, or a missing
                    // one (null throws too), falls back to PAPER.
                    mat = Material.valueOf(material);
                } catch (Exception e) {
                    mat = Material.PAPER;
                }

                ItemStack item = new ItemStack(mat);
                ItemMeta meta = item.getItemMeta();

                if (meta != null) {
                    meta.setDisplayName(titleBtn);
                    if (lore != null)
                        meta.setLore(lore.stream().map(Utils::color).toList());
                    item.setItemMeta(meta);
                }

                // Slots outside 0 to 26 are dropped, so a button at slot 27 never appears and no
                // error is raised.
                if (slot >= 0 && slot < inv.getSize()) {
                    inv.setItem(slot, item);
                }
            }
        }

        // The key check ignores case, so a configured "STATUS_TOGGLE" entry also suppresses the
        // built-in item.
        if (!hasButtonKey(buttons, "status_toggle")) {
            // Placed after the configured buttons, this overwrites any configured button that also
            // uses slot 24.
            inv.setItem(24, createStatusToggleItem(p));
        }

        p.openInventory(inv);
    }

    /* -------------------------------------------------------- */
    /* KLICK-HANDLING */
    /* -------------------------------------------------------- */

    public static void handleClick(InventoryClickEvent e) {

        // The menu is identified only by its title, compared against the current language text.
        // Changing settings_gui_title while a menu is open leaves that menu's clicks unhandled
        // here.
        if (!e.getView().getTitle().equals(Utils.color(getGuiTitle())))
            return;

        // Cancelling before the item checks keeps the player from moving items even when clicking
        // empty slots.
        e.setCancelled(true);
        if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta())
            return;

        Player p = (Player) e.getWhoClicked();
        String title = e.getCurrentItem().getItemMeta().getDisplayName();

        FileConfiguration cfg = Main.getInstance().getConfig();
        List<?> buttons = cfg.getList("admin-buttons");

        if (buttons != null) {
            for (Object o : buttons) {
                if (!(o instanceof Map<?, ?> map)) continue;

                String key = (String) map.get("key");
                String titleBtn = Utils.color((String) map.get("title"));

                // Matching is by coloured display name, so when two buttons share a title the
                // first one in the list wins.
                if (title.equals(titleBtn)) {

                    switch (key) {

                        case "edit_ranks":
                            p.closeInventory();
                            p.sendMessage(Utils.color(LangManager.get("prefix"))
                                    + "§aBearbeite die Ränge in config.yml und führe dann /team settings -> Plugin neu laden aus.");
                            break;

                        case "reload":
                            // The config is re-read first so the updater, language and data setup
                            // see the fresh file; language and data are then written back before
                            // the confirmation is sent.
                            Main.getInstance().reloadConfig();
                            ConfigUpdater.update();
                            LangManager.setup();
                            DataManager.reloadData();

                            LangManager.save();
                            DataManager.save();
                            p.sendMessage(Utils.color(LangManager.get("plugin_reloaded")));
                            p.closeInventory();
                            break;

                        case "backup":
                            p.closeInventory();
                            BackupGUI.openBackupGUI(p);
                            break;

                        case "restore":
                            p.closeInventory();
                            BackupGUI.openBackupGUI(p); // gleiche GUI
                            break;

                        case "backup_now":
                            // createBackup yields the backup's name on success and null on
                            // failure, which selects the message.
                            String f = BackupManager.createBackup();
                            if (f != null)
                                p.sendMessage(Utils.replace(LangManager.get("backup_created"), "%file%", f));
                            else
                                p.sendMessage(Utils.color(LangManager.get("prefix")) + "§cBackup fehlgeschlagen.");
                            p.closeInventory();
                            break;

                        case "status_toggle": {
                            // The flag is flipped from its current value, and the message reports
                            // the new one. Reopening the menu rebuilds the icon: a redstone torch
                            // when forced offline, lime dye otherwise.
                            boolean next = !PresenceManager.isForcedOffline(p.getName());
                            PresenceManager.setForcedOffline(p.getName(), next);
                            p.sendMessage(Utils.color(next
                                    ? LangManager.get("status_enabled")
                                    : LangManager.get("status_disabled")));
                            openSettings(p);
                            break;
                        }

                        default:
                            p.sendMessage(Utils.color(LangManager.get("prefix")) + "§cUnbekannter Button: " + key);
                            break;
                    }

                    // Returning after the first match skips the fallback toggle check below.
                    return;
                }
            }
        }

        // Reached only when no configured title matched, which covers the built-in toggle item
        // added in openSettings.
        if (isStatusToggleTitle(title)) {
            boolean next = !PresenceManager.isForcedOffline(p.getName());
            PresenceManager.setForcedOffline(p.getName(), next);
            p.sendMessage(Utils.color(next
                    ? LangManager.get("status_enabled")
                    : LangManager.get("status_disabled")));
            openSettings(p);
        }
    }

    /**
     * Returns the raw language text; callers colour it before comparing or displaying.
     */
    public static String getGuiTitle() {
        return LangManager.get("settings_gui_title");
    }

    /**
     * A null list or key counts as "not present", so openSettings then adds the built-in toggle.
     */
    private static boolean hasButtonKey(List<?> buttons, String key) {
        if (buttons == null || key == null) return false;
        for (Object o : buttons) {
            if (!(o instanceof Map<?, ?> map)) continue;
            Object raw = map.get("key");
            if (raw instanceof String s && s.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    private static ItemStack createStatusToggleItem(Player player) {
        boolean forced = PresenceManager.isForcedOffline(player.getName());
        Material mat = forced ? Material.REDSTONE_TORCH : Material.LIME_DYE;
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(Utils.color(LangManager.get("settings_status_toggle_title")));
            // Three lore lines; only the first varies, with %state% replaced by the offline or
            // online label.
            meta.setLore(List.of(
                    Utils.color(Utils.replace(
                            LangManager.get("settings_status_toggle_lore_state"),
                            "%state%",
                            forced ? LangManager.get("settings_status_state_offline")
                                   : LangManager.get("settings_status_state_online"))),
                    Utils.color(LangManager.get("settings_status_toggle_lore_vanish")),
                    Utils.color(LangManager.get("settings_status_toggle_lore_click"))
            ));
            item.setItemMeta(meta);
        }
        return item;
    }

    private static boolean isStatusToggleTitle(String title) {
        // Null-safe because a display name may be absent; colouring both sides keeps this
        // consistent with createStatusToggleItem.
        return title != null && title.equals(Utils.color(LangManager.get("settings_status_toggle_title")));
    }
}
