package me.viper.teamplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class MembersTest extends PluginTest {

    @Test
    void addDelMove() {
        run("join Bob");
        has(run("Bob /team add Bob Admin"), "[Bob] [Team] Dazu hast du keine Berechtigung.");
        has(run("/team add Bob Nope"), "Rang/Rank Nope does not exist!");
        has(run("/team add Bob"), "Benutzung: /team hinzufuegen <Spieler> <Rang>");
        has(run("/team add Bob Admin"), "Bob wurde zu Admin hinzugefügt.");
        assertTrue(yml("data.yml").getString("JoinDates.Bob").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));

        has(run("/team move Bob Admin"), "Bob is already in Admin!");
        has(run("/team move Bob Nope"), "Rank Nope does not exist!");
        has(run("/team move Zed Moderator"), "Zed ist nicht im Team.");
        has(run("/team move bob Moderator"), "bob wurde von Admin nach Moderator verschoben.");
        YamlConfiguration data = yml("data.yml");
        assertEquals(List.of(), data.getStringList("Team.Admin"));
        assertEquals(List.of("bob"), data.getStringList("Team.Moderator"));

        has(run("/team del Bob"), "Bob wurde aus dem Team entfernt.");
        has(run("/team del Bob"), "Bob ist nicht im Team.");
        data = yml("data.yml");
        assertNull(data.getString("JoinDates.Bob"));
        assertNull(data.getString("JoinDates.bob"));
    }

    @Test
    void infoAndSearch() {
        run("/team add Bob Admin", "/team add Bobby Supporter");
        String info = run("/team info Bob");
        has(info, "[console] [Team] Info zu Bob", "[console] Rang: Admin", "[console] Status: 🔴 Offline");
        assertTrue(info.matches("(?s).*Im Team seit: \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d\n.*"), info);
        has(run("/team info Zed"), "Zed ist nicht im Team.");
        has(run("/team search bob"), "Treffer für bob:", "- Bob (Admin)", "- Bobby (Supporter)");
        has(run("/team search zed"), "Keine Treffer für zed.");
    }

    @Test
    void presenceStatusForcedAndVanished() {
        run("/team add Bob Admin", "join Bob", "join Carol");
        has(run("/team info Bob"), "Status: 🟢 Online");
        has(run("Bob /team status"), "[Bob] [Team] Du wirst jetzt als Offline angezeigt.");
        has(run("Bob /team status status"), "Status: Offline erzwungen.");
        has(run("/team info Bob"), "Status: 🔴 Offline");
        has(run("Bob /team offline"), "Du wirst wieder normal angezeigt.");
        has(run("Bob /team status status"), "Status: normal.");
        has(run("vanish Bob", "/team info Bob"), "Status: 🔴 Offline");
        has(run("Carol /team status"), "Nur Teammitglieder haben einen Status.");
        has(run("/team status"), "Dieser Befehl ist nur für Spieler.");
    }

    @Test
    void auditLog() throws Exception {
        run("join Bob", "/team add Alice Admin", "/team move Alice Moderator", "/team del Alice",
                "Bob /team apply Supporter", "/team apply accept Bob");
        has(run("/team log"), "Audit Log (last 4)", "| ADD | by:CONSOLE | Alice → Admin",
                "| MOVE | by:CONSOLE | Alice: Admin → Moderator", "| REMOVE | by:CONSOLE | Alice (was: Moderator)",
                "| APPLY_ACCEPT | by:CONSOLE | Bob → Supporter");
        String last = run("/team log 1");
        has(last, "(last 1)", "APPLY_ACCEPT");
        lacks(last, "REMOVE");
        has(run("Bob /team log"), "Dazu hast du keine Berechtigung.");

        configure("audit.keep", 2);
        run("/team add Carol Admin");
        List<String> entries = yml("log.yml").getStringList("entries");
        assertEquals(2, entries.size());
        assertTrue(entries.get(1).contains("ADD | by:CONSOLE | Carol"), entries.toString());
    }

    @Test
    void tabCompletion() {
        run("join Alice op", "join Bob", "join Carol", "Carol /team apply Admin");
        has(run("tab Alice team "), "[Alice] tab: hinzufuegen, entfernen, verschieben, einstellungen, sicherung, "
                + "wiederherstellen, sicherungen, neuladen, info, suchen, bewerben, protokoll, postfach, status");
        has(run("tab Alice team si"), "tab: sicherung, sicherungen");
        has(run("tab Alice team hinzufuegen B"), "tab: Bob");
        has(run("tab Alice team add Bob M"), "tab: Moderator");
        has(run("tab Alice team apply "), "tab: liste, annehmen, ablehnen");
        has(run("tab Alice team bewerben annehmen "), "tab: Carol");
        has(run("tab Bob team apply "), "tab: Owner, Admin, Moderator, Supporter");
        has(run("tab Bob team status "), "tab: toggle, status");
    }
}
