package me.viper.teamplugin.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.viper.teamplugin.Main;
import me.viper.teamplugin.util.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Routes messages between online players and persistent mailbox storage. */
public class MessageManager {

    // Holds the pending recipient for the sender's next chat message
    private static final Map<UUID, String> PENDING_INPUT = new HashMap<>();
    // Pending reply target per player
    private static final Map<UUID, String> PENDING_REPLY = new HashMap<>();

    /** Begin a "next chat message" prompt for the sender. */
    public static void startInput(Player sender, String targetName) {
        PENDING_INPUT.put(sender.getUniqueId(), targetName);
        sender.sendMessage(Utils.color(Utils.replace(
            LangManager.get("msg_enter_message"), "%player%", targetName)));
        sender.sendMessage(Utils.color(LangManager.get("msg_cancel_hint")));
    }

    /** Begin a reply prompt for the sender. */
    public static void startReply(Player sender, String targetName) {
        PENDING_REPLY.put(sender.getUniqueId(), targetName);
        sender.sendMessage(Utils.color(Utils.replace(
            LangManager.get("msg_reply_prompt"), "%player%", targetName)));
        sender.sendMessage(Utils.color(LangManager.get("msg_cancel_hint")));
    }

    /** @return {@code true} if the sender has a pending message input. */
    public static boolean isAwaitingInput(UUID uuid) {
        return PENDING_INPUT.containsKey(uuid) || PENDING_REPLY.containsKey(uuid);
    }

    /** Handles a chat message from a sender with pending input. */
    public static boolean handleInput(Player sender, String text) {
        String target = PENDING_INPUT.remove(sender.getUniqueId());
        if (target == null) target = PENDING_REPLY.remove(sender.getUniqueId());
        if (target == null) return false;

        if (text.equalsIgnoreCase(LangManager.get("msg_cancel_word"))) {
            sender.sendMessage(Utils.color(LangManager.get("msg_cancelled")));
            return true;
        }

        deliver(sender, target, text);
        return true;
    }

    public static void cancelInput(UUID uuid) {
        PENDING_INPUT.remove(uuid);
        PENDING_REPLY.remove(uuid);
    }

    /** Stores the message in the recipient's mailbox AND delivers it live if online. */
    private static void deliver(Player sender, String targetName, String text) {
        MailboxManager.store(targetName, sender.getName(), text);

        Player target = Bukkit.getPlayerExact(targetName);
        if (target != null && target.isOnline()) {
            String line = Utils.color(Utils.replace(LangManager.get("msg_format"),
                "%sender%", sender.getName(), "%message%", text));
            target.sendMessage(line);
            sender.sendMessage(Utils.color(Utils.replace(
                LangManager.get("msg_sent_online"), "%player%", targetName)));
        } else {
            sender.sendMessage(Utils.color(Utils.replace(
                LangManager.get("msg_sent_offline"), "%player%", targetName)));
        }
    }

    /** Sends a delayed summary if the player has unread mail. */
    public static void deliverPending(Player player) {
        int unread = MailboxManager.getUnreadCount(player.getName());
        if (unread == 0) return;
        Bukkit.getScheduler().runTaskLater(Main.getInstance(), () -> {
            player.sendMessage(Utils.color(Utils.replace(
                LangManager.get("msg_offline_header"), "%count%", String.valueOf(unread))));
            player.sendMessage(Utils.color(LangManager.get("msg_mailbox_hint")));
        }, 20L);
    }
}
