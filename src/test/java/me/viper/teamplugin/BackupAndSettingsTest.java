package me.viper.teamplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class BackupAndSettingsTest extends PluginTest {

    static String backupName(String out) {
        Matcher m = Pattern.compile("Backup erstellt: (data-backup-\\S+\\.yml)").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    @Test
    void backupListRestoreAndPrune() throws Exception {
        run("join Alice op");
        has(run("/team backups"), "[console] Keine Backups vorhanden.");
        has(run("Alice /team backups"), "  22 BARRIER Keine Backups vorhanden.");
        String older = backupName(run("/team backup"));
        Thread.sleep(1100);
        run("/team add Dave Supporter");
        String newer = backupName(run("Alice /team sicherung"));
        has(run("/team backups"), "- " + newer + "\n[console] - " + older);
        has(run("Alice /team backups"), "  0 PAPER " + newer + " | ► Klicke zum Wiederherstellen", "  1 PAPER " + older);

        has(run("click Alice 1"), "[Alice] [Team] Backup " + older + " wiederhergestellt.", "[Alice] closes inventory");
        has(run("/team search Dave"), "Keine Treffer für Dave.");
        has(run("/team restore " + newer), "Backup " + newer + " wiederhergestellt.");
        has(run("/team search Dave"), "- Dave (Supporter)");
        has(run("/team restore nope.yml"), "Backup nope.yml nicht gefunden.");
        has(run("Alice /team backups", "click Alice 30"), "click 30: cancelled");

        configure("backup.keep", 2);
        Thread.sleep(1100);
        String newest = backupName(run("/team backup"));
        assertEquals(List.of(newest, newer), Stream.of(file("backups").list()).sorted(Comparator.reverseOrder()).toList());
    }

    @Test
    void settingsButtons() throws Exception {
        run("join Alice op", "join Bob", "/team add Alice Admin");
        has(run("Bob /team settings"), "Dazu hast du keine Berechtigung.");
        has(run("Alice /team einstellungen"), "opens \"» Team Einstellungen\" (27)", "  10 BOOK Ränge bearbeiten",
                "  11 CLOCK Plugin neu laden", "  13 ANVIL Backup erstellen", "  14 CHEST Backups anzeigen",
                "  15 ENDER_CHEST Backup wiederherstellen", "  16 LIME_DYE Status umschalten");
        backupName(run("click Alice 13"));
        assertEquals(1, file("backups").list().length);
        has(run("Alice /team settings", "click Alice 14"), "opens \"» Backups\"", "  0 PAPER data-backup-");
        has(run("Alice /team settings", "click Alice 15"), "opens \"» Backups\"");
        has(run("Alice /team settings", "click Alice 16"), "Du wirst jetzt als Offline angezeigt.", "opens \"» Team Einstellungen\"");
        assertTrue(yml("data.yml").getBoolean("Status.force-offline.alice", false));
        has(run("Alice /team settings", "click Alice 11"), "Plugin neu geladen.");
        has(run("Alice /team settings", "click Alice 10"), "Bearbeite die Ränge in config.yml");

        configure("admin-buttons", List.of());
        has(run("Alice /team settings"), "  24 REDSTONE_TORCH Status umschalten | Aktuell: Offline erzwungen");
        has(run("click Alice 24"), "Du wirst wieder normal angezeigt.", "  24 LIME_DYE Status umschalten | Aktuell: normal");
    }
}
