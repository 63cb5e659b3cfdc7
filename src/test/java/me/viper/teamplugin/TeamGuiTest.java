package me.viper.teamplugin;

import java.util.List;

import org.junit.jupiter.api.Test;

class TeamGuiTest extends PluginTest {

    @Test
    void overviewRankPagesAndNavigation() {
        run("join Alice op", "/team add Bob Admin", "/team add Carol Admin");
        has(run("Alice /team"), "opens \"» Team Übersicht\" (54)",
                "  13 DIAMOND Owner | Mitglieder: 0", "  22 GOLD_INGOT Admin | Mitglieder: 2",
                "  31 IRON_INGOT Moderator", "  40 EMERALD Supporter");
        has(run("click Alice 22", "show Alice"), "opens \"» Team | Admin\" (54)",
                "  4 PLAYER_HEAD [Admin] Bob | Rang: Admin / Status: 🔴 Offline", "{owner Bob}",
                "  13 PLAYER_HEAD [Admin] Carol", "{owner Carol}",
                "  45 ARROW « Owner", "  49 NETHER_STAR Übersicht", "  53 ARROW Moderator »");
        has(run("click Alice 53"), "opens \"» Team | Moderator\"", "Keine Mitglieder");
        has(run("click Alice 45"), "opens \"» Team | Admin\"");
        has(run("click Alice 49"), "opens \"» Team Übersicht\"");
        has(run("drag Alice 10"), "drag 10: cancelled");
    }

    @Test
    void pagesWithAutoLayout() throws Exception {
        run("join Alice op", "/team add Bob Admin", "/team add Carol Admin");
        configure("gui.members_per_page", 1);
        String page1 = run("Alice /team", "click Alice 22");
        has(page1, "  4 PLAYER_HEAD [Admin] Bob", "  52 SPECTRAL_ARROW Nächste Seite » | Seite 2 / 2", "Seite 1 / 2");
        lacks(page1, "Carol", "  46 SPECTRAL_ARROW");
        has(run("click Alice 52"), "  4 PLAYER_HEAD [Admin] Carol", "  46 SPECTRAL_ARROW « Vorherige Seite | Seite 1 / 2");
        has(run("click Alice 4"), "Schreibe deine Nachricht an Carol");

        run("Alice abbrechen", "Alice /team", "click Alice 22", "click Alice 52", "/team del Bob", "/team del Carol");
        has(run("click Alice 4"), "click 4: cancelled");
    }

    @Test
    void configuredMemberSlotsOnLaterPage() throws Exception {
        run("join Alice op", "/team add Bob Admin", "/team add Carol Admin", "/team add Dave Admin");
        configure("rank-settings.Admin.member_slots", List.of(10, 11, 99));
        has(run("Alice /team", "click Alice 22"), "  10 PLAYER_HEAD [Admin] Bob", "  11 PLAYER_HEAD [Admin] Carol");
        String page2 = run("click Alice 52");
        has(page2, "  10 PLAYER_HEAD [Admin] Dave");
        lacks(page2, "  11 PLAYER_HEAD");
        has(run("click Alice 11"), "click 11: cancelled");
        has(run("click Alice 10"), "Schreibe deine Nachricht an Dave");
    }

    @Test
    void ownHeadAndFillerDoNothing() {
        run("join Alice op", "/team add Alice Admin");
        String out = run("Alice /team", "click Alice 22", "click Alice 4", "click Alice 0");
        lacks(out, "Schreibe deine Nachricht", "closes inventory");
    }
}
