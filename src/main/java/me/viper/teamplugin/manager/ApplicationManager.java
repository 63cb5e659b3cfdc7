package me.viper.teamplugin.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.viper.teamplugin.Main;
import me.viper.teamplugin.util.Utils;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Verwaltet Bewerbungen auf Ränge.
 *
 * Speicherort in data.yml: Applications.<rang> → ["Name|ISO-Zeit|Grund", ...]
 * Jeder Spieler darf nur eine offene Bewerbung haben; ein weiterer
 * Bewerbungsversuch (für welchen Rang auch immer) wird abgelehnt.
 */
public class ApplicationManager {

    /**
     * Erstellt eine Bewerbung.
     * @return true wenn die Bewerbung angenommen wurde.
     */
    public static boolean apply(Player applicant, String rank, String reason) {
        // Bereits irgendwo beworben?
        if (findApplication(applicant.getName()) != null) {
            applicant.sendMessage(Utils.color(LangManager.get("apply_already")));
            return false;
        }

        FileConfiguration data = DataManager.getData();
        String key = "Applications." + rank;
        List<String> list = new ArrayList<>(data.getStringList(key));

        String entry = applicant.getName() + "|" + Utils.formatIsoNow() + "|" + (reason.isEmpty() ? "-" : reason);
        list.add(entry);
        data.set(key, list);
        DataManager.save();

        applicant.sendMessage(Utils.color(Utils.replace(LangManager.get("apply_sent"), "%rank%", rank)));

        // Admins benachrichtigen
        if (Main.getInstance().getConfig().getBoolean("apply.notify_admins", true)) {
            String displayRank = Main.getInstance().getConfig()
                    .getString("rank-settings." + rank + ".display", rank);
            String notify = Utils.color(Utils.replace(LangManager.get("apply_admin_notify"),
                    "%player%", applicant.getName(), "%rank%", displayRank));
            for (Player admin : Bukkit.getOnlinePlayers()) {
                if (admin.hasPermission("teamplugin.admin")) {
                    admin.sendMessage(notify);
                }
            }
        }
        return true;
    }

    /** Liefert alle Bewerbungen für einen Rang als Liste von {Name, ISO-Zeit, Grund}. */
    public static List<String[]> getApplications(String rank) {
        return DataManager.getData().getStringList("Applications." + rank).stream()
                .map(s -> s.split("\\|", 3))
                .filter(a -> a.length == 3)
                .collect(Collectors.toList());
    }

    /** Liefert ALLE offenen Bewerbungen über alle Ränge: {Rang, Name, ISO-Zeit, Grund}. */
    public static List<String[]> getAllApplications() {
        List<String[]> all = new ArrayList<>();
        for (String rank : Main.getInstance().getConfig().getStringList("ranks")) {
            for (String[] app : getApplications(rank)) {
                all.add(new String[]{rank, app[0], app[1], app[2]});
            }
        }
        return all;
    }

    /** Alle Spielernamen, die irgendwo beworben haben. */
    public static List<String> getApplicantNames() {
        return getAllApplications().stream().map(a -> a[1]).collect(Collectors.toList());
    }

    /** Sucht die Bewerbung eines Spielers über alle Ränge hinweg → Rang oder null. */
    public static String findApplication(String playerName) {
        for (String rank : Main.getInstance().getConfig().getStringList("ranks")) {
            boolean found = DataManager.getData().getStringList("Applications." + rank).stream()
                    .anyMatch(e -> e.split("\\|", 3)[0].equalsIgnoreCase(playerName));
            if (found) return rank;
        }
        return null;
    }

    /** Entfernt eine Bewerbung des Spielers (über alle Ränge). */
    public static boolean removeApplication(String playerName) {
        FileConfiguration data = DataManager.getData();
        boolean removed = false;
        for (String rank : Main.getInstance().getConfig().getStringList("ranks")) {
            String key = "Applications." + rank;
            List<String> list = data.getStringList(key);
            boolean changed = list.removeIf(e -> e.split("\\|", 3)[0].equalsIgnoreCase(playerName));
            if (changed) {
                data.set(key, list.isEmpty() ? null : list);
                removed = true;
            }
        }
        if (removed) DataManager.save();
        return removed;
    }
}
