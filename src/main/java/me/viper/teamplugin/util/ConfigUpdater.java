package me.viper.teamplugin.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.viper.teamplugin.Main;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One-time, per-version config.yml migration.
 *
 * <p>Run ONLY when {@code config-version} on disk is lower than the builtin
 * referential config-version. After all missing migration-declared settings have been merged,
 * it stamps the file with the default version. On subsequent starts, migration is
 * skipped and no keys are re-added automatically.
 */
public class ConfigUpdater {

    /** Config key that tracks the current config schema version. */
    private static final String CONFIG_VERSION_PATH = "config-version";

    /** Root keys that must never be merged automatically. */
    private static final Set<String> MIGRATION_EXCLUDED_ROOTS = Set.of("ranks", "rank-settings");

    /**
     * Declarative migration registry:
     *
     * Structure: target version -> list of config paths to merge into config.yml
     * Example: "the config should receive the path menus." -> List.of("menus")
     *
     * Path rules:
     * - Dot-separated paths like "menus.page-size" are allowed.
     * - Section paths merge only missing child keys.
     * - Paths below ranks and rank-settings are never merged.
     */
    private static final Map<Integer, List<String>> MIGRATION_ADDITIONS = Map.of(
        1, List.of()
    );

    public static void update() {
        Main plugin = Main.getInstance();
        File configFile = new File(plugin.getDataFolder(), "config.yml");

        YamlConfiguration defaults = loadDefaults(plugin);
        if (defaults == null) return;

        YamlConfiguration onDisk = YamlConfiguration.loadConfiguration(configFile);
        int defaultVersion = Math.max(1, defaults.getInt(CONFIG_VERSION_PATH, 1));
        int diskVersion = onDisk.getInt(CONFIG_VERSION_PATH, 0);

        if (diskVersion > defaultVersion) {
            plugin.getLogger().warning("[Config] config.yml hat eine neuere Version ("
                + diskVersion + ") als dieses Plugin (" + defaultVersion + ").");
            return;
        }

        if (diskVersion >= defaultVersion) return;

        List<String> added = new ArrayList<>();
        for (int targetVersion = diskVersion + 1; targetVersion <= defaultVersion; targetVersion++) {
            List<String> additions = MIGRATION_ADDITIONS.getOrDefault(targetVersion, List.of());
            for (String path : additions) {
                addPathIfMissing(plugin, onDisk, defaults, path, added);
            }
        }

        onDisk.set(CONFIG_VERSION_PATH, defaultVersion);

        try {
            onDisk.save(configFile);
            plugin.getLogger().info("[Config] Migration " + diskVersion + " -> " + defaultVersion
                + " abgeschlossen; " + added.size() + " fehlende Einstellung(en) ergänzt.");
        } catch (IOException e) {
            plugin.getLogger().warning("[Config] Fehler beim Speichern der config.yml: " + e.getMessage());
            return;
        }

        plugin.reloadConfig();
    }

    private static YamlConfiguration loadDefaults(Main plugin) {
        try (InputStream ds = plugin.getResource("config.yml")) {
            if (ds == null) return null;
            return YamlConfiguration.loadConfiguration(new InputStreamReader(ds));
        } catch (IOException e) {
            plugin.getLogger().warning("[Config] Fehler beim Laden der Default-config.yml: " + e.getMessage());
            return null;
        }
    }

    private static void addPathIfMissing(Main plugin, YamlConfiguration onDisk, YamlConfiguration defaults, String path, List<String> added) {
        if (path == null || path.trim().isEmpty()) return;
        if (shouldSkipAutoMerge(path)) return;

        if (!defaults.isSet(path)) {
            plugin.getLogger().warning("[Config] Migration-Key nicht in default config vorhanden: " + path);
            return;
        }

        if (defaults.isConfigurationSection(path)) {
            for (String relPath : defaults.getConfigurationSection(path).getKeys(true)) {
                String fullPath = path + "." + relPath;
                if (defaults.isConfigurationSection(fullPath)) continue;
                if (shouldSkipAutoMerge(fullPath)) continue;
                if (!onDisk.isSet(fullPath)) {
                    onDisk.set(fullPath, defaults.get(fullPath));
                    added.add(fullPath);
                }
            }
        } else if (!onDisk.isSet(path)) {
            onDisk.set(path, defaults.get(path));
            added.add(path);
        }
    }

    private static boolean shouldSkipAutoMerge(String path) {
        int dot = path.indexOf('.');
        String root = dot < 0 ? path : path.substring(0, dot);
        return MIGRATION_EXCLUDED_ROOTS.contains(root);
    }
}
