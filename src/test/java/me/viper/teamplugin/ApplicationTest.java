package me.viper.teamplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class ApplicationTest extends PluginTest {

    @Test
    void applyByCommand() {
        run("join Alice op", "join Bob", "join Carol", "/team add Dave Admin", "join Dave");
        String sent = run("Bob /team apply Moderator I can help");
        has(sent, "[Bob] [Team] Deine Bewerbung als Moderator wurde gesendet.",
                "[Alice] [Team] Bob hat sich als Moderator beworben.");
        lacks(sent, "[Carol]", "[Dave]");
        has(run("Bob /team apply Supporter"), "[Bob] [Team] Du hast bereits eine offene Bewerbung.");
        has(run("Carol /team bewerben Nope"), "[Carol] [Team] Benutzung: /team bewerben <Rang> [Grund]");
        has(run("Dave /team apply Owner"), "[Dave] [Team] Du bist bereits im Team.");
        has(run("Carol /team apply Supporter"), "Deine Bewerbung als Supporter wurde gesendet.");
        has(run("Bob /team apply list"), "Dazu hast du keine Berechtigung.");
        has(run("/team apply liste"), "Pending applications (2)", "» Bob → Moderator | ", " | I can help", "» Carol → Supporter");

        has(run("/team apply accept Bob"), "[console] [Team] Bewerbung von Bob als Moderator angenommen.",
                "[Bob] [Team] Deine Bewerbung als Moderator wurde angenommen!");
        has(run("/team apply ablehnen Carol"), "[console] [Team] Bewerbung von Carol abgelehnt.",
                "[Carol] [Team] Deine Bewerbung als Supporter wurde abgelehnt.");
        has(run("/team apply deny Carol"), "No application found for Carol");
        has(run("/team apply list"), "No pending applications.");
        assertEquals(List.of("Bob"), yml("data.yml").getStringList("Team.Moderator"));
    }

    @Test
    void reviewInApplicationGui() {
        run("join Alice op", "join Bob", "join Carol", "Bob /team apply Moderator I can help", "Carol /team apply Supporter");
        has(run("Alice /team apply"), "opens \"» Bewerbungen\" (54)",
                "  0 PAPER Bob | Rang: Moderator / Datum: ", " / Grund: I can help", "  1 PAPER Carol | Rang: Supporter");
        has(run("click Alice 0"), "opens \"» Bewerbung\" (27)", "  11 LIME_DYE Annehmen", "  13 PAPER Bob",
                "  15 BARRIER Ablehnen", "  22 ARROW « Zurück");
        String accepted = run("click Alice 11");
        has(accepted, "[Alice] [Team] Bewerbung von Bob als Moderator angenommen.",
                "[Bob] [Team] Deine Bewerbung als Moderator wurde angenommen!", "  0 PAPER Carol");
        has(run("/team info Bob"), "Rang: Moderator");

        run("click Alice 0");
        has(run("click Alice 15"), "[Carol] [Team] Deine Bewerbung als Supporter wurde abgelehnt.",
                "  22 BARRIER Keine offenen Bewerbungen.");
        has(run("/team apply list"), "No pending applications.");
        has(run("Alice /team log"), "APPLY_ACCEPT | by:Alice | Bob → Moderator", "APPLY_DENY | by:Alice | Carol for Supporter");
        has(run("Alice /team apply Moderator"), "opens \"» Bewerbungen\"");
    }

    @Test
    void applicationPages() throws Exception {
        List<String> entries = new ArrayList<>();
        for (int i = 1; i <= 46; i++) entries.add("P" + i + "|2026-12-10T12:00:00|-");
        YamlConfiguration data = yml("data.yml");
        data.set("Applications.Supporter", entries);
        data.save(file("data.yml"));
        run("/team reload", "join Alice op");

        String first = run("Alice /team apply");
        has(first, "  44 PAPER P45 |", "  53 SPECTRAL_ARROW Nächste Seite » | Seite 2 / 2");
        lacks(first, "P46", "  45 SPECTRAL_ARROW");
        String second = run("click Alice 53");
        has(second, "  0 PAPER P46 | Rang: Supporter / Datum: 10.12.2026 12:00", "  45 SPECTRAL_ARROW « Vorherige Seite");
        has(run("click Alice 0", "click Alice 22"), "  13 PAPER P46", "  0 PAPER P46");
        has(run("click Alice 45"), "  0 PAPER P1 |");
    }
}
