/*
 * Bukkit plugin entry point: on enable it prepares the config and language files, initialises the
 * language and data managers, then wires the "team" command and two event listeners; on disable it
 * saves data through DataManager.
 */
package me.viper.teamplugin;

import java.io.File;

import me.viper.teamplugin.commands.TeamCommand;
import me.viper.teamplugin.listener.ChatListener;
import me.viper.teamplugin.listener.InventoryListener;
import me.viper.teamplugin.manager.DataManager;
import me.viper.teamplugin.manager.LangManager;
import me.viper.teamplugin.util.ConfigUpdater;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    private static Main instance;

    @Override
    public void onEnable() {
        // Set first so that getInstance returns this plugin for any code run later in onEnable.
        instance = this;
        saveDefaultConfig();

        // Config-Update prüfen und ausführen
        ConfigUpdater.update();

        // Sprachdateien sicherstellen
        if (!new File(getDataFolder(), "lang_de.yml").exists()) saveResource("lang_de.yml", false);
        // The language files are copied before LangManager.setup runs, and existing files are left
        // untouched so edits survive restarts.
        if (!new File(getDataFolder(), "lang_en.yml").exists()) saveResource("lang_en.yml", false);

        LangManager.setup();
        DataManager.setup();

        // Manuelle Registrierung mit Null-Check
        TeamCommand teamCommand = new TeamCommand();
        PluginCommand cmd = getCommand("team");

        // getCommand returns null when "team" is not declared in plugin.yml; the command then
        // stays unregistered and startup continues.
        if (cmd != null) {
            cmd.setExecutor(teamCommand);
            cmd.setTabCompleter(teamCommand);
        }

        getServer().getPluginManager().registerEvents(new InventoryListener(), this);
        getServer().getPluginManager().registerEvents(new ChatListener(), this);

        getLogger().info("TeamPlugin aktiviert.");
    }

    @Override
    public void onDisable() {
        DataManager.save();
        getLogger().info("TeamPlugin deaktiviert.");
    }

    /**
     * Returns null until onEnable has run.
     */
    public static Main getInstance() { return instance; }
}
