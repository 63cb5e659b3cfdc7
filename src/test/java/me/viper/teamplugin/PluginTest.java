package me.viper.teamplugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import consoleserver.ConsoleServer;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plug-in in the console stand-in server on a fresh folder and feeds it console lines. */
abstract class PluginTest {
    @TempDir
    Path dir;
    ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleServer(dir.toFile(), Path.of("target", "classes").toUri().toURL());
        server.feed();
    }

    String run(String... lines) {
        return server.feed(lines);
    }

    File file(String name) {
        return dir.resolve("plugins/TeamPlugin/" + name).toFile();
    }

    YamlConfiguration yml(String name) {
        return YamlConfiguration.loadConfiguration(file(name));
    }

    /** Changes config.yml on disk, then /team reload; returns what the reload printed. */
    String configure(String path, Object value) throws Exception {
        YamlConfiguration config = yml("config.yml");
        config.set(path, value);
        config.save(file("config.yml"));
        return run("/team reload");
    }

    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing «" + part + "» in:\n" + out);
    }

    static void lacks(String out, String... parts) {
        for (String part : parts) assertFalse(out.contains(part), "unexpected «" + part + "» in:\n" + out);
    }
}
