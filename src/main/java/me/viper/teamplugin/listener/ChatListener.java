/*
 * Connects chat, join and quit events to MessageManager. While a player has pending input, their
 * chat line is cancelled and passed to handleInput. Joining calls deliverPending, and quitting
 * cancels any pending input.
 */
package me.viper.teamplugin.listener;

import me.viper.teamplugin.manager.MessageManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ChatListener implements Listener {

    // Wartende Eingabe (Nachricht, Antwort oder Abbruch-Wort) abfangen statt im Chat zu zeigen
    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        if (!MessageManager.isAwaitingInput(p.getUniqueId())) return;
        // The event is cancelled first, so the text does not appear in public chat.
        e.setCancelled(true);
        MessageManager.handleInput(p, e.getMessage());
    }

    // Hinweis auf ungelesene Nachrichten
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        MessageManager.deliverPending(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        MessageManager.cancelInput(e.getPlayer().getUniqueId());
    }
}
