/*
 * Loads the message file for the configured language into a static configuration and returns texts
 * by path. Before loading, setup adds to lang_de.yml and lang_en.yml on disk any keys found in the
 * bundled copies. It creates either file if it is absent and keeps existing values. get and
 * getList run setup lazily on first use, and get substitutes the prefix into every text.
 */
package me.viper.teamplugin.manager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.viper.teamplugin.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LangManager {

    private static File file;
    private static FileConfiguration cfg;
    private static String loadedLanguage;

    /**
     * Lädt die konfigurierte Sprache (z. B. "de" → lang_de.yml).
     * Vorher werden fehlende Keys aus den mitgelieferten Sprachdateien ergänzt.
     */
    public static void setup() {
        syncLanguageFiles();
        // The code is lowercased and defaults to "de"; only the German and English files are
        // created, so another language with no file on disk loads as an empty configuration and
        // every get returns its Missing: placeholder.
        String lang  = Main.getInstance().getConfig().getString("language", "de").toLowerCase();
        String fileName = "lang_" + lang + ".yml";
        file = new File(Main.getInstance().getDataFolder(), fileName);
        cfg  = YamlConfiguration.loadConfiguration(file);
        loadedLanguage = lang;
        Main.getInstance().getLogger().info("[LangManager] Loaded language: " + lang + " (" + fileName + ")");
    }

    /**
     * Ergänzt bestehende lang_*.yml-Dateien automatisch mit allen in den Ressourcen
     * enthaltenen Keys, ohne vorhandene Texte zu überschreiben.
     */
    private static void syncLanguageFiles() {
        syncLanguageFile("lang_de.yml");
        syncLanguageFile("lang_en.yml");
    }

    private static void syncLanguageFile(String fileName) {
        Main plugin = Main.getInstance();
        File target = new File(plugin.getDataFolder(), fileName);
        if (!target.exists()) {
            // A missing file is copied whole from the bundled resource, so no merging is needed.
            plugin.saveResource(fileName, false);
            plugin.getLogger().info("[LangManager] Created missing file: " + fileName);
            return;
        }

        YamlConfiguration onDisk = YamlConfiguration.loadConfiguration(target);
        YamlConfiguration defaults = loadLangDefaults(plugin, fileName);
        if (defaults == null) {
            return;
        }

        List<String> added = new ArrayList<>();
        // getKeys(true) also lists section paths, which are skipped because their leaf values are
        // set one by one; if the defaults have a.b and a.c and the disk has a.b, only a.c is
        // added.
        for (String path : defaults.getKeys(true)) {
            if (defaults.isConfigurationSection(path) || onDisk.isSet(path)) continue;
            onDisk.set(path, defaults.get(path));
            added.add(path);
        }

        // The file is not rewritten when nothing was missing.
        if (added.isEmpty()) return;

        try {
            onDisk.save(target);
            plugin.getLogger().info("[LangManager] " + fileName + ": " + added.size() + " missing key(s) added.");
        } catch (IOException e) {
            plugin.getLogger().warning("[LangManager] Failed to save " + fileName + ": " + e.getMessage());
        }
    }

    private static YamlConfiguration loadLangDefaults(Main plugin, String fileName) {
        // try-with-resources closes the stream, and the UTF-8 reader keeps non-ASCII texts intact.
        try (InputStream in = plugin.getResource(fileName)) {
            if (in == null) {
                plugin.getLogger().warning("[LangManager] Missing bundled language file: " + fileName);
                return null;
            }
            return YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            plugin.getLogger().warning("[LangManager] Failed to load bundled " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    public static String get(String path) {
        if (cfg == null) setup();
        // A missing path yields "Missing:<path>"; with prefix "[T] ", "%prefix%Hi" becomes "[T]
        // Hi", and an unset prefix becomes empty.
        String raw = cfg.getString(path, "Missing:" + path);
        // %prefix% ersetzen
        return raw.replace("%prefix%", cfg.getString("prefix", ""));
    }

    public static List<String> getList(String path) {
        if (cfg == null) setup();
        // Returns an empty list when the path is missing or is not a list.
        return cfg.getStringList(path);
    }

    /** Gibt den beim letzten setup() geladenen Sprachcode zurück (z. B. "de"). */
    public static String getLanguage() {
        // Falls back to "de" before the first setup.
        return loadedLanguage != null ? loadedLanguage : "de";
    }

    /**
     * Liefert einen übersetzten Text; Wrapper um get().
     */
    public static String getCmd(String key) {
        return get(key);
    }

    public static void save() {
        try {
            // Writes the in-memory texts back to the currently loaded language file; does nothing
            // before setup.
            if (cfg != null && file != null) cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
