package me.viper.teamplugin.manager;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;

/**
 * Central source of truth for TeamPlugin on/off presence.
 * <p>
 * "Online" means: player is online, has not been forced offline, and is not vanished.
 */
public final class PresenceManager {

    private PresenceManager() {
    }

    /** Returns true only if this player should be shown as online in TeamPlugin. */
    public static boolean isShownAsOnline(String playerName) {
        if (playerName == null || playerName.isEmpty()) return false;
        OfflinePlayer off = Bukkit.getOfflinePlayer(playerName);
        if (!off.isOnline()) return false;
        Player player = off.getPlayer();
        if (player == null) return false;
        if (DataManager.isForcedOffline(playerName)) return false;
        return !isVanished(player);
    }

    /** True if the player's TeamPlugin presence is forced offline. */
    public static boolean isForcedOffline(String playerName) {
        return DataManager.isForcedOffline(playerName);
    }

    public static void setForcedOffline(String playerName, boolean forcedOffline) {
        DataManager.setForcedOffline(playerName, forcedOffline);
    }

    /**
     * Checks common vanish metadata keys first and then falls back to invisibility.
     */
    private static boolean isVanished(Player player) {
        if (player == null) return false;
        if (hasTrueMetadata(player, "vanished")
            || hasTrueMetadata(player, "vanish")
            || hasTrueMetadata(player, "essentials.vanish")
            || hasTrueMetadata(player, "supervanish")) {
            return true;
        }
        return player.isInvisible();
    }

    private static boolean hasTrueMetadata(Player player, String key) {
        List<MetadataValue> values = player.getMetadata(key);
        for (MetadataValue value : values) {
            if (value != null && value.asBoolean()) return true;
        }
        return false;
    }
}
