package me.viper.teamplugin.util;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import me.viper.teamplugin.Main;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;

/** Ermittelt die UUID eines Mitglieds abseits des Main-Threads und merkt sie sich pro Name. */
public class SkinResolver {

    private static final Map<String, UUID> CACHE = new ConcurrentHashMap<>();

    /** Übergibt (uuid, inv) im Main-Thread an den Callback, der den Kopf in inv neu setzt. */
    public static void resolveAndUpdate(String name, Inventory inv, int slot, BiConsumer<UUID, Inventory> callback) {
        Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), () -> {
            UUID uuid = CACHE.computeIfAbsent(name.toLowerCase(Locale.ROOT),
                    n -> Bukkit.getOfflinePlayer(name).getUniqueId());
            Bukkit.getScheduler().runTask(Main.getInstance(), () -> callback.accept(uuid, inv));
        });
    }
}
