/*
 * Keeps a mailbox and a message history for each player name in one YAML file. Every public method
 * loads the file on first use, and each change is saved back straight away. store adds one entry
 * to the recipient's inbox and to two histories, then saves once. Readers split each entry into
 * five fields and sort them newest first by numeric id. The message is the last field and the
 * split is capped at five, so pipes inside the text are kept. reload drops the cached config, so
 * the next call reads the file again.
 */
package me.viper.teamplugin.manager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import me.viper.teamplugin.Main;
import me.viper.teamplugin.util.Utils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Persists stored messages and a per-player message history.
 *
 * Storage format (mailbox.yml):
 *   Mailbox.<recipient>:
 *     - "<id>|<sender>|<iso>|<read?>|<message>"
 *   History.<player>:
 *     - "<id>|<sender>|<iso>|<read?>|<message>"
 *
 * `id` is a System.currentTimeMillis() string, raised by one where it would repeat, used for deletion + sorting.
 */
public class MailboxManager {

    private static File file;
    private static FileConfiguration cfg;
    private static final AtomicLong LAST_ID = new AtomicLong();

    private static void ensureLoaded() {
        if (cfg != null) return;
        file = new File(Main.getInstance().getDataFolder(), "mailbox.yml");
        // If the file cannot be created, the error is only printed and loading still goes ahead.
        try { if (!file.exists()) file.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        cfg = YamlConfiguration.loadConfiguration(file);
    }

    private static void save() {
        try { if (cfg != null && file != null) cfg.save(file); } catch (IOException e) { e.printStackTrace(); }
    }

    public static void reload() { cfg = null; }

    /** Stores a mail in the recipient's mailbox + the recipient's and sender's history. */
    public static String store(String recipient, String fromName, String text) {
        ensureLoaded();
        // Ids are strictly increasing within a run: if the clock reads 1000 and the last id was
        // 1000, the new id is 1001.
        String id = String.valueOf(LAST_ID.updateAndGet(last -> Math.max(System.currentTimeMillis(), last + 1)));
        String iso = Utils.formatIsoNow();

        String entry = id + "|" + fromName + "|" + iso + "|false|" + text;
        List<String> inbox = cfg.getStringList("Mailbox." + recipient);
        inbox.add(entry);
        cfg.set("Mailbox." + recipient, inbox);

        // Record in both players' histories; the sender's copy is marked as read
        addToHistory(recipient, entry);
        addToHistory(fromName, id + "|" + fromName + "|" + iso + "|true|" + text);
        save();
        return id;
    }

    /** Returns parsed messages of a player: [id, sender, iso, read, message]. Newest first. */
    public static List<String[]> getParsedMessages(String player) {
        ensureLoaded();
        List<String[]> result = cfg.getStringList("Mailbox." + player).stream()
            .map(s -> s.split("\\|", 5))
            .filter(a -> a.length == 5)
            .collect(Collectors.toList());
        // Ids that are not numbers parse as 0, so those entries sort last.
        result.sort((a, b) -> Long.compare(parseLong(b[0]), parseLong(a[0])));
        return result;
    }

    public static int getUnreadCount(String player) {
        ensureLoaded();
        return (int) getParsedMessages(player).stream().filter(a -> "false".equals(a[3])).count();
    }

    /** Marks a single message as read by id. */
    public static void markRead(String player, String msgId) {
        ensureLoaded();
        List<String> updated = cfg.getStringList("Mailbox." + player).stream().map(s -> {
            String[] p = s.split("\\|", 5);
            // Only well-formed entries whose id matches are rewritten with the read flag set to
            // true; the history copy stays unchanged.
            return p.length == 5 && p[0].equals(msgId)
                ? p[0] + "|" + p[1] + "|" + p[2] + "|true|" + p[4]
                : s;
        }).collect(Collectors.toList());
        cfg.set("Mailbox." + player, updated);
        save();
    }

    /** Removes a message entirely. */
    public static void delete(String player, String msgId) {
        ensureLoaded();
        List<String> remaining = cfg.getStringList("Mailbox." + player).stream()
            .filter(s -> !s.startsWith(msgId + "|"))
            .collect(Collectors.toList());
        // Setting null removes the key, so an emptied inbox leaves no empty list in the file.
        cfg.set("Mailbox." + player, remaining.isEmpty() ? null : remaining);
        save();
    }

    /**
     * Does not load the file itself, so it relies on the caller having already called
     * ensureLoaded, as store does.
     */
    private static void addToHistory(String player, String entry) {
        int max = Main.getInstance().getConfig().getInt("mail.history_max", 50);
        List<String> hist = new ArrayList<>(cfg.getStringList("History." + player));
        hist.add(entry);
        // Keeps the newest max entries: with max 50 and 51 entries, the oldest one is dropped.
        if (hist.size() > max) hist = hist.subList(hist.size() - max, hist.size());
        cfg.set("History." + player, hist);
    }

    public static List<String[]> getHistory(String player) {
        ensureLoaded();
        List<String[]> result = cfg.getStringList("History." + player).stream()
            .map(s -> s.split("\\|", 5))
            .filter(a -> a.length == 5)
            .collect(Collectors.toList());
        result.sort((a, b) -> Long.compare(parseLong(b[0]), parseLong(a[0])));
        return result;
    }

    private static long parseLong(String s) {
        // Falls back to 0 so that one bad id cannot break the sort.
        try { return Long.parseLong(s); } catch (NumberFormatException e) { return 0L; }
    }
}
