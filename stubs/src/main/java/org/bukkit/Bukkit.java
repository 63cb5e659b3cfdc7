/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server s) { server = s; }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }

    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) { return server.getOfflinePlayer(uuid); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    /** The holder is not modelled: TeamPlugin passes null. */
    public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(size, title); }

    /**
     * The uuid and name are ignored and an empty profile is returned, unlike Bukkit, whose profile
     * carries both.
     */
    public static PlayerProfile createPlayerProfile(UUID uuid, String name) { return new PlayerProfile(); }
}
