/*
 * Keeps data.yml in memory as a static configuration and writes it to disk after each change. It
 * holds team members per rank under Team, join timestamps under JoinDates, and forced-offline
 * flags keyed by lowercased name. addMember, removeMember, getJoinDate and the status methods read
 * the field directly, so setup or reloadData must run first; only getData loads lazily. It also
 * copies data.yml into a configurable backups folder, prunes old copies by modification time, and
 * restores a chosen copy by overwriting data.yml and reloading.
 */
package me.viper.teamplugin.manager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import me.viper.teamplugin.Main;
import me.viper.teamplugin.util.Utils;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DataManager {

    private static final String FORCE_OFFLINE_PATH = "Status.force-offline";
    private static File file;
    private static FileConfiguration data;

    /**
     * Creates data.yml and its folder when absent and makes sure a Team section exists; an
     * IOException is only printed, so setup still returns normally.
     */
    public static void setup() {
        try {
            file = new File(Main.getInstance().getDataFolder(), "data.yml");
            if (!file.exists()) {
                Main.getInstance().getDataFolder().mkdirs();
                file.createNewFile();
                data = YamlConfiguration.loadConfiguration(file);
                data.createSection("Team");
                save();
            } else {
                data = YamlConfiguration.loadConfiguration(file);
                if (data.getConfigurationSection("Team") == null) {
                    data.createSection("Team");
                    save();
                }
            }
            // The backups folder is made here only when backup.enabled is true (the default);
            // createBackup makes it again on demand.
            if (Main.getInstance().getConfig().getBoolean("backup.enabled", true)) {
                File backups = new File(Main.getInstance().getDataFolder(),
                        Main.getInstance().getConfig().getString("backup.folder", "backups"));
                if (!backups.exists()) backups.mkdirs();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void reloadData() {
        // The file reference is null if setup has not run yet.
        if (file == null) file = new File(Main.getInstance().getDataFolder(), "data.yml");
        // Replaces the in-memory data entirely with what is on disk.
        data = YamlConfiguration.loadConfiguration(file);
        if (data.getConfigurationSection("Team") == null) {
            data.createSection("Team");
            save();
        }
    }

    public static FileConfiguration getData() {
        if (data == null) setup();
        return data;
    }

    public static void save() {
        try {
            // Does nothing before data and file are set.
            if (data != null && file != null) data.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void addMember(String rank, String name) {
        List<String> list = data.getStringList("Team." + rank);
        // The duplicate check is case-sensitive, unlike removeMember, and a join date is written
        // only for a newly added name when storeJoinDate is true (the default).
        if (!list.contains(name)) {
            list.add(name);
            data.set("Team." + rank, list);
            if (Main.getInstance().getConfig().getBoolean("storeJoinDate", true)) {
                data.set("JoinDates." + name, Utils.formatIsoNow());
            }
            save();
        }
    }

    public static boolean removeMember(String name) {
        boolean removed = false;
        if (data.getConfigurationSection("Team") != null) {
            for (String rank : data.getConfigurationSection("Team").getKeys(false)) {
                List<String> members = data.getStringList("Team." + rank);
                for (String s : members) if (s.equalsIgnoreCase(name)) data.set("JoinDates." + s, null);
                // A name listed under several ranks is removed from each of them.
                if (members.removeIf(s -> s.equalsIgnoreCase(name))) {
                    data.set("Team." + rank, members);
                    removed = true;
                }
            }
            if (removed) {
                data.set("JoinDates." + name, null);
                // The forced-offline flag is cleared only when the name was actually found in some
                // rank.
                data.set("Status.force-offline." + normalizeName(name), null);
                save();
            }
        }
        return removed;
    }

    // ------------------------------------------------------------------
    // BACKUPS
    // ------------------------------------------------------------------
    public static String createBackup() {
        String folderName = Main.getInstance().getConfig().getString("backup.folder", "backups");
        File backupsFolder = new File(Main.getInstance().getDataFolder(), folderName);
        if (!backupsFolder.exists()) backupsFolder.mkdirs();

        // Colons in the ISO time become dashes, as colons are not allowed in Windows file names;
        // "12:30:05" becomes "12-30-05".
        String timestamp = Utils.formatIsoNow()
                .replace(":", "-");
        String fileName = "data-backup-" + timestamp + ".yml";
        File dest = new File(backupsFolder, fileName);
        try {
            if (file == null) file = new File(Main.getInstance().getDataFolder(), "data.yml");
            // Returns null when data.yml does not exist, and also on any copy error.
            if (!file.exists()) return null;
            // Copies the file on disk, not the in-memory data, so it holds the state of the last
            // save.
            Files.copy(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Pruning runs after the copy, so the new backup counts toward the limit.
            pruneBackups(backupsFolder);
            return fileName;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean restoreBackup(String fileName) {
        String folderName = Main.getInstance().getConfig().getString("backup.folder", "backups");
        File backupsFolder = new File(Main.getInstance().getDataFolder(), folderName);
        File src = new File(backupsFolder, fileName);
        // The name is resolved inside the backups folder; false if no such file exists.
        if (!src.exists()) return false;
        try {
            if (file == null) file = new File(Main.getInstance().getDataFolder(), "data.yml");
            Files.copy(src.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Reloads so the in-memory data matches the restored file instead of being written
            // back over it by the next save.
            reloadData();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static List<String> listBackups() {
        String folderName = Main.getInstance().getConfig().getString("backup.folder", "backups");
        File backupsFolder = new File(Main.getInstance().getDataFolder(), folderName);
        if (!backupsFolder.exists()) return Collections.emptyList();
        // Names sorted in reverse lexicographic order; for data-backup-<timestamp> names this puts
        // later timestamps first.
        return Arrays.stream(Objects.requireNonNull(backupsFolder.listFiles()))
                .filter(File::isFile)
                .map(File::getName)
                .sorted(Comparator.reverseOrder())
                .collect(Collectors.toList());
    }

    private static void pruneBackups(File backupsFolder) {
        // Every file in the folder counts, newest first by modification time, and those past index
        // keep are deleted; with 12 files and keep 10, the two oldest go, and keep 0 deletes all
        // of them, including the new one.
        int keep = Main.getInstance().getConfig().getInt("backup.keep", 10);
        List<File> files = Arrays.stream(Objects.requireNonNull(backupsFolder.listFiles()))
                .filter(File::isFile)
                .sorted(Comparator.comparingLong(File::lastModified).reversed())
                .collect(Collectors.toList());
        for (int i = keep; i < files.size(); i++) files.get(i).delete();
    }

    // ------------------------------------------------------------------
    // JOIN-DATUM & MANUELLER STATUS
    // ------------------------------------------------------------------
    public static String getJoinDate(String name) {
        // Returns an empty string when no join date is stored.
        return data.getString("JoinDates." + name, "");
    }

    public static boolean isForcedOffline(String name) {
        return data.getBoolean("Status.force-offline." + normalizeName(name), false);
    }

    public static void setForcedOffline(String name, boolean forcedOffline) {
        // false removes the key instead of storing false; isForcedOffline then falls back to
        // false.
        data.set("Status.force-offline." + normalizeName(name), forcedOffline ? true : null);
        save();
    }

    private static String normalizeName(String name) {
        // Lowercasing with Locale.ROOT makes the flag lookup case-insensitive and independent of
        // the server locale; null maps to an empty string.
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }
}
