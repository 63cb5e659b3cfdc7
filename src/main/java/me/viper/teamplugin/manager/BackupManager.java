/*
 * Copies data.yml into a configurable subfolder of the plugin data folder, lists those copies and
 * copies one back over data.yml. createBackup names each copy after the current time, with colons
 * turned into dashes, and then prunes the folder down to backup.keep files, ordered by
 * modification time. restoreBackup overwrites data.yml and then asks DataManager to reload it.
 * Every method goes through backupsFolder, which creates the folder when it is missing.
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
import java.util.Objects;
import java.util.stream.Collectors;

import me.viper.teamplugin.Main;
import me.viper.teamplugin.util.Utils;

/**
 * Backups der data.yml als Dateikopien im konfigurierten Backup-Ordner.
 */
public class BackupManager {

    private static File backupsFolder() {
        String folderName = Main.getInstance().getConfig().getString("backup.folder", "backups");
        File folder = new File(Main.getInstance().getDataFolder(), folderName);
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    /** Kopiert die aktuelle data.yml in den Backup-Ordner. Liefert den Dateinamen oder null. */
    public static String createBackup() {
        File dataFile = new File(Main.getInstance().getDataFolder(), "data.yml");
        // A missing data file yields null, the same result as a failed copy.
        if (!dataFile.exists()) return null;

        File backups = backupsFolder();
        // Colons are replaced because file names on Windows may not contain them.
        String timestamp = Utils.formatIsoNow().replace(":", "-");
        String backupName = "data-backup-" + timestamp + ".yml";
        File dest = new File(backups, backupName);
        try {
            // Two backups made at the same timestamp overwrite each other rather than failing.
            Files.copy(dataFile.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Pruning runs after the copy, so the new backup counts toward the keep limit.
            pruneBackups(backups);
            return backupName;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Stellt ein Backup wieder her (überschreibt data.yml). */
    public static boolean restoreBackup(String fileName) {
        File dataFile = new File(Main.getInstance().getDataFolder(), "data.yml");
        // fileName is resolved relative to the backups folder.
        File backup = new File(backupsFolder(), fileName);
        if (!backup.exists()) return false;
        try {
            Files.copy(backup.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The reload makes the in-memory data match the restored file.
            DataManager.reloadData();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Liste aller Backup-Dateien, neueste zuerst. */
    public static List<String> listBackups() {
        File backups = backupsFolder();
        if (!backups.exists()) return Collections.emptyList();
        // Ordering is by file name in reverse, not by file date as pruneBackups uses.
        return Arrays.stream(Objects.requireNonNull(backups.listFiles((d, name) -> name.toLowerCase().endsWith(".yml"))))
                .filter(File::isFile)
                .map(File::getName)
                .sorted(Comparator.reverseOrder())
                .collect(Collectors.toList());
    }

    private static void pruneBackups(File backupsFolder) {
        int keep = Main.getInstance().getConfig().getInt("backup.keep", 10);
        List<File> files = Arrays.stream(Objects.requireNonNull(backupsFolder.listFiles((d, name) -> name.toLowerCase().endsWith(".yml"))))
                .filter(File::isFile)
                .sorted(Comparator.comparingLong(File::lastModified).reversed())
                .collect(Collectors.toList());
        // Every file past the first keep entries, newest first, is deleted, including any .yml
        // file in the folder that was not made by createBackup. With a keep of 10 and 12 files,
        // the 2 oldest go.
        for (int i = keep; i < files.size(); i++) files.get(i).delete();
    }
}
