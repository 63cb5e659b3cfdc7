/*
 * Builds two admin inventories for pending applications: a paged list with 45 per page and a
 * detail view for one applicant. openApplicationList clamps the page and stores it per admin in
 * PAGE. handleSelectionClick uses that page to map a clicked slot to an application, stores the
 * applicant's name in DETAIL and opens the detail view. handleDetailClick reads DETAIL to run the
 * accept or deny command, then reopens the list at the stored page. The two title checks compare a
 * title with the coloured localised titles, so a caller can send each click to the matching
 * handler.
 */
package me.viper.teamplugin.gui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.viper.teamplugin.Main;
import me.viper.teamplugin.manager.ApplicationManager;
import me.viper.teamplugin.manager.LangManager;
import me.viper.teamplugin.util.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Bewerbungen für Admins: Liste seitenweise, Detailansicht mit Annehmen/Ablehnen. */
public class ApplicationGUI {

    /**
     * Six rows: the top five rows hold applications, and the bottom row (45..53) holds the arrows
     * at its first and last slot.
     */
    private static final int LIST_SIZE = 54;
    private static final int PER_PAGE  = 45;
    private static final int PREV_PAGE = 45;
    private static final int NEXT_PAGE = 53;

    /**
     * Three rows: accept, the application and deny sit in the middle row (11, 13, 15), and back
     * sits in the centre of the bottom row (22).
     */
    private static final int DETAIL_SIZE = 27;
    private static final int ACCEPT      = 11;
    private static final int DETAIL_ITEM = 13;
    private static final int DENY        = 15;
    private static final int BACK        = 22;

    /** Letzte Seite und angesehener Bewerber pro Admin. */
    private static final Map<UUID, Integer> PAGE = new HashMap<>();
    /**
     * Holds app[1], the applicant's name, from the last selection; it stays until the next
     * selection overwrites it.
     */
    private static final Map<UUID, String> DETAIL = new HashMap<>();

    public static void openApplicationList(Player p, int page) {
        List<String[]> apps = ApplicationManager.getAllApplications();
        // Gives at least one page even with no applications; for example, 46 applications give
        // ceil(46/45) = 2 pages and 0 give 1.
        int totalPages = Math.max(1, (int) Math.ceil((double) apps.size() / PER_PAGE));
        // Clamps the requested page into 0..totalPages-1, so an arrow click from a stale page
        // still opens a valid one; the clamped value is the one stored.
        page = Math.max(0, Math.min(page, totalPages - 1));
        PAGE.put(p.getUniqueId(), page);

        Inventory inv = Bukkit.createInventory(null, LIST_SIZE, Utils.color(LangManager.get("application_list_title")));
        if (apps.isEmpty()) {
            inv.setItem(22, TeamGUI.createNavItem(Material.BARRIER, Utils.color(LangManager.get("application_none")), List.of()));
        }
        // Slot i shows application page*45+i and stops at the list's end; for example, page 1 of
        // 46 fills only slot 0, with application 45.
        for (int i = 0; i < PER_PAGE && page * PER_PAGE + i < apps.size(); i++) {
            inv.setItem(i, createApplicationItem(apps.get(page * PER_PAGE + i)));
        }
        // Lore counts pages from 1: from index 2, the previous page (index 1) shows as 2 and the
        // next page (index 3) as 4.
        if (page > 0) inv.setItem(PREV_PAGE, TeamGUI.createNavItem(Material.SPECTRAL_ARROW,
                Utils.color(LangManager.get("page_prev_label")),
                List.of(Utils.color("&7Seite " + page + " / " + totalPages))));
        if (page + 1 < totalPages) inv.setItem(NEXT_PAGE, TeamGUI.createNavItem(Material.SPECTRAL_ARROW,
                Utils.color(LangManager.get("page_next_label")),
                List.of(Utils.color("&7Seite " + (page + 2) + " / " + totalPages))));
        p.openInventory(inv);
    }

    public static void handleSelectionClick(Player p, InventoryClickEvent e) {
        // Empty slots do nothing, including the arrow slots when no arrow was placed there.
        if (e.getCurrentItem() == null) return;
        int page = PAGE.getOrDefault(p.getUniqueId(), 0);
        int slot = e.getRawSlot();
        if (slot == PREV_PAGE) { openApplicationList(p, page - 1); return; }
        if (slot == NEXT_PAGE) { openApplicationList(p, page + 1); return; }

        List<String[]> apps = ApplicationManager.getAllApplications();
        // For example, slot 3 on page 1 selects application 48.
        int index = page * PER_PAGE + slot;
        // Raw slots outside 0..44 (the bottom row or the player's own inventory) and slots past
        // the last application select nothing.
        if (slot < 0 || slot >= PER_PAGE || index >= apps.size()) return;
        String[] app = apps.get(index);
        DETAIL.put(p.getUniqueId(), app[1]);

        Inventory inv = Bukkit.createInventory(null, DETAIL_SIZE, Utils.color(LangManager.get("application_detail_title")));
        inv.setItem(DETAIL_ITEM, createApplicationItem(app));
        inv.setItem(ACCEPT, TeamGUI.createNavItem(Material.LIME_DYE, Utils.color(LangManager.get("application_accept")), List.of()));
        inv.setItem(DENY, TeamGUI.createNavItem(Material.BARRIER, Utils.color(LangManager.get("application_deny")), List.of()));
        inv.setItem(BACK, TeamGUI.createNavItem(Material.ARROW, Utils.color(LangManager.get("gui_back")), List.of()));
        p.openInventory(inv);
    }

    public static void handleDetailClick(Player p, InventoryClickEvent e) {
        String applicant = DETAIL.get(p.getUniqueId());
        if (applicant == null) return;

        // Annehmen/Ablehnen laufen über denselben Weg wie /team apply accept|deny
        switch (e.getRawSlot()) {
            case ACCEPT -> p.performCommand("team apply accept " + applicant);
            case DENY   -> p.performCommand("team apply deny " + applicant);
            case BACK   -> { }
            default     -> { return; }
        }
        // Accept, deny and back all return to the list at the stored page; any other slot has
        // already returned, so the detail view stays open.
        openApplicationList(p, PAGE.getOrDefault(p.getUniqueId(), 0));
    }

    /** app = {Rang, Name, ISO-Zeit, Grund} */
    private static ItemStack createApplicationItem(String[] app) {
        // Looks up rank-settings.<rank>.display in the plugin config and falls back to the raw
        // rank key.
        String rankDisplay = Main.getInstance().getConfig().getString("rank-settings." + app[0] + ".display", app[0]);
        return TeamGUI.createNavItem(Material.PAPER,
                Utils.color(Utils.replace(LangManager.get("application_item"), "%player%", app[1])),
                List.of(Utils.color(Utils.replace(LangManager.get("application_item_rank"), "%rank%", rankDisplay)),
                        Utils.color(Utils.replace(LangManager.get("application_item_date"), "%date%", Utils.prettifyIso(app[2]))),
                        Utils.color(Utils.replace(LangManager.get("application_item_reason"), "%reason%", app[3]))));
    }

    public static boolean isSelectionTitle(String title) {
        return title.equals(Utils.color(LangManager.get("application_list_title")));
    }

    public static boolean isDetailTitle(String title) {
        return title.equals(Utils.color(LangManager.get("application_detail_title")));
    }
}
