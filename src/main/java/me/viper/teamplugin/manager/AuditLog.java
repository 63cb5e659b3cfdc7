/*
 * Records admin actions as text lines under "entries" in log.yml, held in a static configuration
 * that ensureLoaded fills once and that log and getEntries share. ensureLoaded creates the file
 * when it is absent, and reload only drops the cached configuration so that the next call reads
 * the file again. Each log call appends one line, trims the list to the configured size and writes
 * the whole file back.
 */
package me.viper.teamplugin.manager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.viper.teamplugin.Main;
import me.viper.teamplugin.util.Utils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Protokoll aller Admin-Aktionen (log.yml im Plugin-Datenordner).
 * Zeilenformat: "ISO-Zeit | AKTION | by:Admin | Details"
 */
public class AuditLog {

    /**
     * Labels for the action field; log itself accepts any string.
     */
    public static final String ADD = "ADD";
    public static final String REMOVE = "REMOVE";
    public static final String MOVE = "MOVE";
    public static final String APPLY_ACCEPT = "APPLY_ACCEPT";
    public static final String APPLY_DENY = "APPLY_DENY";

    private static File file;
    private static FileConfiguration cfg;

    private static void ensureLoaded() {
        if (cfg != null) return;
        file = new File(Main.getInstance().getDataFolder(), "log.yml");
        try {
            if (!file.exists()) file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cfg = YamlConfiguration.loadConfiguration(file);
    }

    private static void save() {
        try {
            if (cfg != null && file != null) cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is lost by dropping the cache, because log saves after every entry.
     */
    public static void reload() { cfg = null; }

    /** Trägt eine Aktion ein; begrenzt die Liste auf audit.keep Einträge. */
    public static void log(String action, String performedBy, String detail) {
        ensureLoaded();
        String entry = Utils.formatIsoNow() + " | " + action + " | by:" + performedBy + " | " + detail;
        // The list is copied so that subList trimming and adding work on a modifiable list.
        List<String> entries = new ArrayList<>(cfg.getStringList("entries"));
        entries.add(entry);
        // Trimming keeps only the newest max entries: with a keep of 500 and 501 entries,
        // subList(1, 501) drops the oldest line, and a keep of 0 leaves the list empty.
        int max = Main.getInstance().getConfig().getInt("audit.keep", 500);
        if (entries.size() > max) {
            entries = entries.subList(entries.size() - max, entries.size());
        }
        cfg.set("entries", entries);
        save();
    }

    /** Liefert die letzten 'limit' Einträge (neueste unten). */
    public static List<String> getEntries(int limit) {
        ensureLoaded();
        List<String> all = cfg.getStringList("entries");
        // A limit larger than the list clamps from to 0, so 3 entries with a limit of 10 returns
        // all 3.
        int from = Math.max(0, all.size() - limit);
        return new ArrayList<>(all.subList(from, all.size()));
    }
}
