/*
 * Shows a player's stored messages as books in a 54-slot list, with a history clock in the bottom
 * row, plus a 27-slot read view for one message. handleListClick maps a clicked slot to the
 * message at the same index, marks it read, stores it in READING and opens the read view.
 * handleReadClick uses that stored message to start a reply, delete it or go back to the list.
 * Messages are arrays of {id, sender, iso time, read flag, text}, and MailboxManager is asked for
 * them again on each open and list click.
 */
package me.viper.teamplugin.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.viper.teamplugin.manager.LangManager;
import me.viper.teamplugin.manager.MailboxManager;
import me.viper.teamplugin.manager.MessageManager;
import me.viper.teamplugin.util.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/** Postfach: gespeicherte Nachrichten lesen, beantworten und löschen. */
public class MailboxGUI {

    private static final int LIST_SIZE     = 54;
    private static final int MESSAGE_SLOTS = 45;   // alle Reihen über der untersten
    /**
     * This is the centre of the bottom row.
     */
    private static final int HISTORY_SLOT  = 49;
    /**
     * The history lore shows at most 10 lines.
     */
    private static final int HISTORY_LINES = 10;
    /**
     * In the list, a text longer than 30 characters is cut to its first 30 plus "...".
     */
    private static final int PREVIEW       = 30;
    /**
     * The read view splits the text into lore lines of 40 characters.
     */
    private static final int LINE          = 40;

    /**
     * Reply, message and delete sit in the middle row, and back sits in the centre of the bottom
     * row.
     */
    private static final int READ_SIZE    = 27;
    private static final int READ_REPLY   = 11;
    private static final int READ_MESSAGE = 13;
    private static final int READ_DELETE  = 15;
    private static final int READ_BACK    = 22;

    /** Welche Nachricht jeder Spieler gerade liest: {id, sender, iso, read, text}. */
    private static final Map<UUID, String[]> READING = new HashMap<>();

    public static void openMailbox(Player p) {
        List<String[]> messages = MailboxManager.getParsedMessages(p.getName());
        Inventory inv = Bukkit.createInventory(null, LIST_SIZE, Utils.color(LangManager.get("mailbox_title")));

        if (messages.isEmpty()) {
            inv.setItem(22, TeamGUI.createNavItem(Material.BARRIER, Utils.color(LangManager.get("mailbox_empty")), List.of()));
        }
        // Only the first 45 messages get a slot; the list has no paging.
        for (int i = 0; i < messages.size() && i < MESSAGE_SLOTS; i++) {
            String[] m = messages.get(i);
            // A message counts as unread only when its flag is exactly the text "false"; any other
            // value shows as read.
            boolean unread = "false".equals(m[3]);
            String preview = m[4].length() > PREVIEW ? m[4].substring(0, PREVIEW) + "..." : m[4];
            inv.setItem(i, TeamGUI.createNavItem(unread ? Material.WRITABLE_BOOK : Material.BOOK,
                    Utils.color(Utils.replace(LangManager.get(unread ? "mailbox_item_unread" : "mailbox_item_read"), "%sender%", m[1])),
                    List.of(Utils.color(Utils.replace(LangManager.get("mailbox_item_time"), "%time%", Utils.prettifyIso(m[2]))),
                            "§f" + preview,
                            Utils.color(LangManager.get("mailbox_item_click")))));
        }

        // Verlauf: gesendete und empfangene Nachrichten, neueste zuerst
        List<String> history = new ArrayList<>();
        for (String[] h : MailboxManager.getHistory(p.getName())) {
            // Stops after 10 lines, so only the first 10 history entries appear.
            if (history.size() == HISTORY_LINES) break;
            // A line counts as sent when its sender h[1] is this player, compared ignoring case;
            // otherwise it counts as received.
            String key = h[1].equalsIgnoreCase(p.getName()) ? "mailbox_history_sent" : "mailbox_history_received";
            history.add(Utils.color(Utils.replace(LangManager.get(key),
                    "%time%", Utils.prettifyIso(h[2]), "%sender%", h[1], "%message%", h[4])));
        }
        // A placeholder line is added so the clock never has empty lore.
        if (history.isEmpty()) history.add(Utils.color(LangManager.get("mailbox_history_empty")));
        inv.setItem(HISTORY_SLOT, TeamGUI.createNavItem(Material.CLOCK, Utils.color(LangManager.get("mailbox_history_title")), history));

        p.openInventory(inv);
    }

    public static void handleListClick(Player p, InventoryClickEvent e) {
        int slot = e.getRawSlot();
        List<String[]> messages = MailboxManager.getParsedMessages(p.getName());
        // The slot is used directly as the message index, so only the first 45 messages can be
        // opened.
        if (slot < 0 || slot >= MESSAGE_SLOTS || slot >= messages.size()) return;

        String[] m = messages.get(slot);
        // The message is marked read before the view opens, so the list shows it as read on
        // return.
        MailboxManager.markRead(p.getName(), m[0]);
        // Stores the whole array, so handleReadClick has the id for deleting and the sender for
        // replying.
        READING.put(p.getUniqueId(), m);
        openRead(p, m);
    }

    private static void openRead(Player p, String[] m) {
        Inventory inv = Bukkit.createInventory(null, READ_SIZE, Utils.color(LangManager.get("mailbox_read_title")));

        List<String> lore = new ArrayList<>();
        lore.add(Utils.color(Utils.replace(LangManager.get("mailbox_item_time"), "%time%", Utils.prettifyIso(m[2]))));
        // Splits the text into 40-character chunks; for example, 95 characters give chunks 0-39,
        // 40-79 and 80-94, and an empty text adds no lines.
        for (int i = 0; i < m[4].length(); i += LINE)
            lore.add("§f" + m[4].substring(i, Math.min(m[4].length(), i + LINE)));

        inv.setItem(READ_MESSAGE, TeamGUI.createNavItem(Material.BOOK,
                Utils.color(Utils.replace(LangManager.get("mailbox_item_read"), "%sender%", m[1])), lore));
        inv.setItem(READ_REPLY, TeamGUI.createNavItem(Material.FEATHER, Utils.color(LangManager.get("mailbox_reply")), List.of()));
        inv.setItem(READ_DELETE, TeamGUI.createNavItem(Material.BARRIER, Utils.color(LangManager.get("mailbox_delete")), List.of()));
        inv.setItem(READ_BACK, TeamGUI.createNavItem(Material.ARROW, Utils.color(LangManager.get("gui_back")), List.of()));
        p.openInventory(inv);
    }

    public static void handleReadClick(Player p, InventoryClickEvent e) {
        String[] m = READING.get(p.getUniqueId());
        // Without a stored message, the click is ignored.
        if (m == null) return;

        switch (e.getRawSlot()) {
            case READ_REPLY -> {
                // Closes the inventory before MessageManager.startReply takes over with the
                // sender's name, m[1].
                p.closeInventory();
                MessageManager.startReply(p, m[1]);
            }
            case READ_DELETE -> {
                // Deletes by id m[0], then reopens the list, which fetches the messages again
                // without the deleted one.
                MailboxManager.delete(p.getName(), m[0]);
                openMailbox(p);
            }
            case READ_BACK -> openMailbox(p);
            // Other slots do nothing, and the read view stays open.
            default -> { }
        }
    }

    public static boolean isListTitle(String title) {
        return title.equals(Utils.color(LangManager.get("mailbox_title")));
    }

    public static boolean isReadTitle(String title) {
        return title.equals(Utils.color(LangManager.get("mailbox_read_title")));
    }
}
