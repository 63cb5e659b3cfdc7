package me.viper.teamplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartAndReloadTest extends PluginTest {

    @Test
    void startWritesFilesRegistersTeamAndDisableSaves() {
        for (String f : List.of("config.yml", "lang_de.yml", "lang_en.yml", "data.yml")) assertTrue(file(f).exists(), f);
        has(run("/team"), "[console] [Team] Dieser Befehl ist nur für Spieler.");
        run("/team add Bob Admin");
        assertTrue(file("data.yml").delete());
        has(run("stop"), "TeamPlugin deaktiviert.");
        assertEquals(List.of("Bob"), yml("data.yml").getStringList("Team.Admin"));
    }

    @Test
    void reloadStampsOlderConfigVersionAndKeepsRanks() throws Exception {
        YamlConfiguration config = yml("config.yml");
        config.set("config-version", 0);
        config.set("ranks", List.of("Owner", "Helper"));
        config.save(file("config.yml"));
        has(run("/team reload"), "Migration 0 -> 1", "Plugin neu geladen.");
        assertEquals(1, yml("config.yml").getInt("config-version"));
        assertEquals(List.of("Owner", "Helper"), yml("config.yml").getStringList("ranks"));
        has(run("/team add Bob Helper"), "Bob wurde zu Helper hinzugefügt.");
    }

    @Test
    void newerConfigVersionIsLeftAsItIs() throws Exception {
        has(configure("config-version", 99), "[WARNING] [TeamPlugin] [Config] config.yml hat eine neuere Version (99)");
        assertEquals(99, yml("config.yml").getInt("config-version"));
    }

    @Test
    void languageSwitchKeepsGermanAliases() throws Exception {
        configure("language", "en");
        has(run("/team hinzufuegen Bob Admin"), "Bob was added to Admin.");
        has(run("/team verschieben Bob Moderator"), "Bob was moved from Admin to Moderator.");
        has(run("/team nonsense"), "Unknown command.");
        has(run("tab console team ad"), "[console] tab: add");
    }

    @Test
    void missingLanguageKeysAreAddedWithoutOverwritingTexts() throws Exception {
        YamlConfiguration lang = yml("lang_de.yml");
        lang.set("player_removed", null);
        lang.set("player_added", "%prefix%&aNeu: %player%");
        lang.save(file("lang_de.yml"));
        has(run("/team reload", "/team add Bob Admin", "/team del Bob"),
                "lang_de.yml: 1 missing key(s) added.", "[Team] Neu: Bob", "Bob wurde aus dem Team entfernt.");
        assertTrue(Files.readString(file("lang_de.yml").toPath()).contains("Neu: %player%"));
    }
}
