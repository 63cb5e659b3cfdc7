/*
 * Handles the /team command and its tab completion. The first argument is lowercased, mapped
 * through a fixed German alias table to a canonical English key, and a switch on that key runs one
 * sub-command. Most branches check the teamplugin.admin permission and the argument count, then
 * call static managers for team data, backups, applications, presence, mailbox and the audit log,
 * and reply with LangManager messages. Team membership is read directly from the data file's
 * "Team" section, where each rank key holds a list of member names; the command and completion
 * paths share helpers for this. Every path returns true, so Bukkit never prints the command's
 * usage text.
 */
package me.viper.teamplugin.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import me.viper.teamplugin.Main;
import me.viper.teamplugin.gui.ApplicationGUI;
import me.viper.teamplugin.gui.BackupGUI;
import me.viper.teamplugin.gui.MailboxGUI;
import me.viper.teamplugin.gui.SettingsGUI;
import me.viper.teamplugin.gui.TeamGUI;
import me.viper.teamplugin.manager.ApplicationManager;
import me.viper.teamplugin.manager.AuditLog;
import me.viper.teamplugin.manager.BackupManager;
import me.viper.teamplugin.manager.DataManager;
import me.viper.teamplugin.manager.LangManager;
import me.viper.teamplugin.manager.MailboxManager;
import me.viper.teamplugin.manager.PresenceManager;
import me.viper.teamplugin.util.ConfigUpdater;
import me.viper.teamplugin.util.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Acts as both executor and tab completer, and both entry points go through resolve, so an alias
 * typed in either language selects the same branch.
 */
public class TeamCommand implements CommandExecutor, TabCompleter {

    // ── Canonical command keys (language-independent) ─────────────────────────
    private static final String C_ADD      = "add";
    private static final String C_DEL      = "del";
    private static final String C_MOVE     = "move";
    private static final String C_SETTINGS = "settings";
    private static final String C_BACKUP   = "backup";
    private static final String C_RESTORE  = "restore";
    private static final String C_BACKUPS  = "backups";
    private static final String C_RELOAD   = "reload";
    private static final String C_INFO     = "info";
    private static final String C_SEARCH   = "search";
    private static final String C_APPLY    = "apply";
    private static final String C_LOG      = "log";
    private static final String C_MAILBOX  = "mailbox";
    private static final String C_STATUS   = "status";
    // Apply sub-commands
    private static final String C_LIST      = "list";
    private static final String C_ACCEPT    = "accept";
    private static final String C_DENY      = "deny";

    // ── Static German → canonical alias map (same for DE and EN servers) ──────
    private static final Map<String, String> DE_ALIASES = Map.ofEntries(
            Map.entry("hinzufuegen",   C_ADD),
            Map.entry("hinzufügen",    C_ADD),
            Map.entry("entfernen",     C_DEL),
            Map.entry("verschieben",   C_MOVE),
            Map.entry("einstellungen", C_SETTINGS),
            Map.entry("sicherung",     C_BACKUP),
            Map.entry("wiederherstellen", C_RESTORE),
            Map.entry("sicherungen",   C_BACKUPS),
            Map.entry("neuladen",      C_RELOAD),
            Map.entry("suchen",        C_SEARCH),
            Map.entry("bewerben",      C_APPLY),
            Map.entry("protokoll",     C_LOG),
            Map.entry("postfach",      C_MAILBOX),
            Map.entry("status",        C_STATUS),
            Map.entry("offline",       C_STATUS)
    );

    // ── German apply sub-alias map ────────────────────────────────────────────
    private static final Map<String, String> DE_APPLY_SUB = Map.of(
            "liste",      C_LIST,
            "annehmen",   C_ACCEPT,
            "ablehnen",   C_DENY
    );

    /** Resolves German and English aliases to the canonical English command key. */
    private static String resolve(String input) {
        // Null input gives the empty string, which matches no case and falls to the default branch
        // in both onCommand and onTabComplete.
        if (input == null) return "";
        // Lowercasing before the lookup makes English keys and German aliases case-insensitive,
        // e.g. "ADD" resolves to add and "Entfernen" to del. Words not in the table come back
        // lowercased and unchanged, so "info", which has no German entry, still resolves to
        // itself.
        String lower = input.toLowerCase();
        return DE_ALIASES.containsKey(lower) ? DE_ALIASES.get(lower) : lower;
    }

    /** Resolves German and English apply sub-commands to canonical keys. */
    private static String resolveApplySub(String input) {
        // Follows the same null rule as resolve.
        if (input == null) return "";
        String lower = input.toLowerCase();
        // Any word other than the three aliases comes back lowercased. onCommand uses the resolved
        // value only for keyword checks; the rank lookup later reads the original args[1].
        return DE_APPLY_SUB.containsKey(lower) ? DE_APPLY_SUB.get(lower) : lower;
    }

    /** Returns the active localized display names for all sub-commands (tab-complete). */
    private static List<String> activeSubs() {
        // These names come from LangManager.getCmd, so completion follows the active language
        // file, while resolve recognises only the English keys and the fixed German aliases.
        return List.of(
                LangManager.getCmd("cmd_add"),
                LangManager.getCmd("cmd_del"),
                LangManager.getCmd("cmd_move"),
                LangManager.getCmd("cmd_settings"),
                LangManager.getCmd("cmd_backup"),
                LangManager.getCmd("cmd_restore"),
                LangManager.getCmd("cmd_backups"),
                LangManager.getCmd("cmd_reload"),
                LangManager.getCmd("cmd_info"),
                LangManager.getCmd("cmd_search"),
                LangManager.getCmd("cmd_apply"),
                LangManager.getCmd("cmd_log"),
                LangManager.getCmd("cmd_mailbox"),
                LangManager.getCmd("cmd_status")
        );
    }

    /** Returns the active localized sub-commands for /team apply. */
    private static List<String> activeApplySubs(boolean isAdmin) {
        // Admins are offered the three review keywords. Everyone else is offered the configured
        // rank names, because a non-admin's second apply argument is the rank they apply for.
        List<String> subs = new ArrayList<>();
        if (isAdmin) {
            subs.add(LangManager.getCmd("cmd_apply_list"));
            subs.add(LangManager.getCmd("cmd_apply_accept"));
            subs.add(LangManager.getCmd("cmd_apply_deny"));
        } else {
            subs.addAll(Main.getInstance().getConfig().getStringList("ranks"));
        }
        return subs;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // With no arguments, players get the team GUI and any other sender gets the only_player
        // message.
        if (args.length == 0) {
            if (sender instanceof Player p) { TeamGUI.openTeamGUI(p); return true; }
            sender.sendMessage(LangManager.get("only_player")); return true;
        }

        // Resolve German / English alias → canonical command key
        String sub = resolve(args[0]);

        // Each case either returns true early after an error message or falls out of the switch to
        // the final return true.
        switch (sub) {

            // ── /team add <player> <rank> ─────────────────────────────────────
            case C_ADD -> {
                if (!sender.hasPermission("teamplugin.admin")) {
                    sender.sendMessage(LangManager.get("no_permission")); return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(LangManager.get("add_usage")); return true;
                }
                // The player name is passed to DataManager exactly as typed; it is not checked
                // against online or known players.
                String name = args[1], rank = args[2];
                // Ranks are checked against the config's ranks list with List.contains, which is
                // exact and case-sensitive, so "mod" does not match a configured "Mod".
                List<String> validRanks = Main.getInstance().getConfig().getStringList("ranks");
                if (!validRanks.contains(rank)) {
                    sender.sendMessage(Utils.color(LangManager.get("prefix")) + "§cRang/Rank §e" + rank + " §cdoes not exist!");
                    return true;
                }
                DataManager.addMember(rank, name);
                // The audit entry is written after addMember, using senderName so that console
                // actions are attributed too.
                AuditLog.log(AuditLog.ADD, senderName(sender), name + " → " + rank);
                sender.sendMessage(Utils.color(Utils.replace(LangManager.get("player_added"), "%player%", name, "%rank%", rank)));
            }

            // ── /team del <player> ────────────────────────────────────────────
            case C_DEL -> {
                if (!sender.hasPermission("teamplugin.admin")) {
                    sender.sendMessage(LangManager.get("no_permission")); return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(LangManager.get("del_usage")); return true;
                }
                String name = args[1];
                // The old rank is looked up before removal, because findRank could no longer find
                // the name afterwards. If the name had no rank, "?" is logged.
                String oldRank = findRank(name);
                boolean removed = DataManager.removeMember(name);
                // The audit entry is written only when removeMember reports success. An unknown
                // name yields player_not_found and leaves no log entry.
                if (removed) AuditLog.log(AuditLog.REMOVE, senderName(sender), name + " (was: " + (oldRank != null ? oldRank : "?") + ")");
                sender.sendMessage(Utils.color(removed
                        ? Utils.replace(LangManager.get("player_removed"), "%player%", name)
                        : Utils.replace(LangManager.get("player_not_found"), "%player%", name)));
            }

            // ── /team move <player> <rank> ────────────────────────────────────
            case C_MOVE -> {
                if (!sender.hasPermission("teamplugin.admin")) {
                    sender.sendMessage(LangManager.get("no_permission")); return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(Utils.color(LangManager.get("prefix")) + "§cUsage: /team " + LangManager.getCmd("cmd_move") + " <player> <rank>"); return true;
                }
                String name = args[1], newRank = args[2];
                List<String> validRanks = Main.getInstance().getConfig().getStringList("ranks");
                if (!validRanks.contains(newRank)) {
                    sender.sendMessage(Utils.color(LangManager.get("prefix")) + "§cRank §e" + newRank + " §cdoes not exist!");
                    return true;
                }
                // A move needs the player to already be in some rank (matched case-insensitively)
                // and the target rank to differ. For example, moving a member of Mod to Mod stops
                // with the "is already in" message.
                String oldRank = findRank(name);
                if (oldRank == null) {
                    sender.sendMessage(Utils.color(Utils.replace(LangManager.get("player_not_found"), "%player%", name)));
                    return true;
                }
                if (oldRank.equals(newRank)) {
                    sender.sendMessage(Utils.color(LangManager.get("prefix")) + "§e" + name + " §cis already in §e" + newRank + "§c!");
                    return true;
                }
                // A move is a removal followed by an add under the new rank. oldRank was captured
                // before this step, for use in the audit entry and the reply.
                DataManager.removeMember(name);
                DataManager.addMember(newRank, name);
                AuditLog.log(AuditLog.MOVE, senderName(sender), name + ": " + oldRank + " → " + newRank);
                sender.sendMessage(Utils.color(Utils.replace(LangManager.get("player_moved"), "%player%", name, "%old%", oldRank, "%new%", newRank)));
            }

            // ── /team settings ────────────────────────────────────────────────
            case C_SETTINGS -> {
                // Consoles and players without the permission both get no_permission, because the
                // settings GUI needs a Player.
                if (sender instanceof Player p && p.hasPermission("teamplugin.admin")) {
                    SettingsGUI.openSettings(p);
                } else {
                    sender.sendMessage(LangManager.get("no_permission")); return true;
                }
            }

            // ── /team backup ──────────────────────────────────────────────────
            case C_BACKUP -> {
                if (!sender.hasPermission("teamplugin.admin")) {
                    sender.sendMessage(LangManager.get("no_permission")); return true;
                }
                // A null result from createBackup produces a fixed English failure text instead of
                // a language-file message. Otherwise the returned name fills %file%.
                String file = BackupManager.createBackup();
                sender.sendMessage(Utils.color(file != null
                        ? Utils.replace(LangManager.get("backup_created"), "%file%", file)
                        : LangManager.get("prefix") + "§cBackup failed."));
            }

            // ── /team restore <file> ──────────────────────────────────────────
            case C_RESTORE -> {
                if (!sender.hasPermission("teamplugin.admin")) {
                    sender.sendMessage(LangManager.get("no_permission")); return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(Utils.color(LangManager.get("prefix")) + "§cUsage: /team " + LangManager.getCmd("cmd_restore") + " < file>"); return true;
                }
                // args[1] goes to restoreBackup as typed, and any false result is reported as
                // backup_not_found.
                boolean ok = BackupManager.restoreBackup(args[1]);
                sender.sendMessage(Utils.color(ok
                        ? Utils.replace(LangManager.get("backup_restore_success"), "%file%", args[1])
                        : Utils.replace(LangManager.get("backup_not_found"), "%file%", args[1])));
            }

            // ── /team backups ─────────────────────────────────────────────────
            case C_BACKUPS -> {
                // Players need the admin permission and get the backup GUI. Non-player senders get
                // a plain text list, and this branch does not check their permission.
                if (sender instanceof Player p) {
                    if (!p.hasPermission("teamplugin.admin")) { p.sendMessage(LangManager.get("no_permission")); return true; }
                    BackupGUI.openBackupGUI(p);
                } else {
                    List<String> list = BackupManager.listBackups();
                    if (list.isEmpty()) { sender.sendMessage(Utils.color(LangManager.get("no_backups"))); return true; }
                    sender.sendMessage(Utils.color(LangManager.get("backups_list_title")));
                    list.forEach(s -> sender.sendMessage("§7- §e" + s));
                }
            }

            // ── /team reload ──────────────────────────────────────────────────
            case C_RELOAD -> {
                if (!sender.hasPermission("teamplugin.admin")) {
                    sender.sendMessage(LangManager.get("no_permission")); return true;
                }
                // The plugin config is reloaded from disk before the managers are set up again.
                // The rank, rank-settings and status lookups in this class read that same config
                // through getConfig.
                Main.getInstance().reloadConfig();
                ConfigUpdater.update();
                LangManager.setup();
                DataManager.reloadData();
                MailboxManager.reload();
                AuditLog.reload();
                sender.sendMessage(Utils.color(LangManager.get("plugin_reloaded")));
            }

            // ── /team info <player> ───────────────────────────────────────────
            case C_INFO -> {
                // info has no permission check, so any sender may look up a member.
                if (args.length < 2) {
                    sender.sendMessage(Utils.color(LangManager.get("info_usage"))); return true;
                }
                String infoName = args[1];
                String infoRank = findRank(infoName);
                if (infoRank == null) {
                    sender.sendMessage(Utils.color(Utils.replace(LangManager.get("info_not_team"), "%player%", infoName)));
                    return true;
                }
                var plugin = Main.getInstance();
                // Display text comes from rank-settings.<rank>.display and falls back to the raw
                // rank key; for example, rank "Mod" with no display entry shows "Mod".
                String rankDisplay = plugin.getConfig().getString("rank-settings." + infoRank + ".display", infoRank);
                String iso = DataManager.getJoinDate(infoName);
                // A missing or empty join date prints a grey dash instead of being passed to
                // prettifyIso.
                String joinDate = (iso == null || iso.isEmpty()) ? "§7—" : Utils.prettifyIso(iso);
                // Online state is PresenceManager's shown state rather than Bukkit's player list.
                // Both status texts have built-in defaults for when the config keys are absent.
                boolean isOnline = PresenceManager.isShownAsOnline(infoName);
                String statusOn = plugin.getConfig().getString("status.online", "&a🟢 Online");
                String statusOff = plugin.getConfig().getString("status.offline", "&c🔴 Offline");
                sender.sendMessage(Utils.color(Utils.replace(LangManager.get("info_header"), "%player%", infoName)));
                sender.sendMessage(Utils.color(Utils.replace(LangManager.get("info_rank"), "%rank%", rankDisplay)));
                sender.sendMessage(Utils.color(Utils.replace(LangManager.get("info_joined"), "%joindate%", joinDate)));
                sender.sendMessage(Utils.color(Utils.replace(LangManager.get("info_status"), "%status%", isOnline ? statusOn : statusOff)));
            }

            // ── /team status [toggle|status] ──────────────────────────────────
            case C_STATUS -> {
                if (sender instanceof Player p) {
                    if (findRank(p.getName()) == null) {
                        p.sendMessage(Utils.color(LangManager.get("status_only_team"))); return true;
                    }
                    // With no second argument the mode defaults to toggle. Any word other than
                    // "status" also toggles, e.g. "/team status off" flips the flag.
                    String mode = args.length >= 2 ? args[1].toLowerCase() : "toggle";
                    if (mode.equals("status")) {
                        boolean forced = PresenceManager.isForcedOffline(p.getName());
                        p.sendMessage(Utils.color(forced ? LangManager.get("status_state_forced") : LangManager.get("status_state_normal")));
                        return true;
                    }
                    // The current flag is read and written back inverted, so two toggles restore
                    // the original state.
                    boolean newForced = !PresenceManager.isForcedOffline(p.getName());
                    PresenceManager.setForcedOffline(p.getName(), newForced);
                    p.sendMessage(Utils.color(newForced ? LangManager.get("status_enabled") : LangManager.get("status_disabled")));
                } else {
                    sender.sendMessage(LangManager.get("only_player")); return true;
                }
            }

            // ── /team search <name> ───────────────────────────────────────────
            case C_SEARCH -> {
                if (args.length < 2) {
                    sender.sendMessage(Utils.color(LangManager.get("prefix")) + "§cUsage: /team " + LangManager.getCmd("cmd_search") + " <n>"); return true;
                }
                // Matching is a case-insensitive substring test, e.g. query "ev" matches "Steve".
                // A name listed under two ranks appears once per rank, with that rank in brackets.
                String query = args[1].toLowerCase();
                List<String> found = new ArrayList<>();
                ConfigurationSection section = DataManager.getData().getConfigurationSection("Team");
                if (section != null) {
                    for (String r : section.getKeys(false)) {
                        for (String m : DataManager.getData().getStringList("Team." + r)) {
                            if (m.toLowerCase().contains(query)) found.add(m + " §8(§7" + r + "§8)");
                        }
                    }
                }
                if (found.isEmpty()) {
                    sender.sendMessage(Utils.color(Utils.replace(LangManager.get("search_no_results"), "%query%", args[1])));
                } else {
                    sender.sendMessage(Utils.color(Utils.replace(LangManager.get("search_results"), "%query%", args[1])));
                    String pre = Utils.color(LangManager.get("prefix"));
                    found.forEach(entry -> sender.sendMessage(pre + "§7- §e" + entry));
                }
            }

            // ── /team log [n] ─────────────────────────────────────────────────
            case C_LOG -> {
                if (!sender.hasPermission("teamplugin.admin")) {
                    sender.sendMessage(LangManager.get("no_permission")); return true;
                }
                // The count defaults to 10. A numeric argument is clamped to 1..50, so "100" gives
                // 50 and "0" gives 1; a non-number is ignored and 10 is kept.
                int count = 10;
                if (args.length >= 2) {
                    try { count = Math.min(50, Math.max(1, Integer.parseInt(args[1]))); } catch (NumberFormatException ignored) {}
                }
                List<String> entries = AuditLog.getEntries(count);
                String pre = Utils.color(LangManager.get("prefix"));
                if (entries.isEmpty()) {
                    sender.sendMessage(pre + "§7No audit entries yet."); return true;
                }
                // The header shows how many entries were actually returned, which can be fewer
                // than requested.
                sender.sendMessage(pre + "§bAudit Log §8(last " + entries.size() + ")§8:");
                entries.forEach(entry -> sender.sendMessage("§8» §7" + entry));
            }

            // ── /team mailbox ─────────────────────────────────────────────────
            case C_MAILBOX -> {
                if (sender instanceof Player p) {
                    MailboxGUI.openMailbox(p);
                } else {
                    sender.sendMessage(LangManager.get("only_player")); return true;
                }
            }

            // ── /team apply [list|accept|deny|<rank>] ─────────────────────────
            case C_APPLY -> {
                // With no sub-argument, admins open the application list GUI at page 0 and other
                // players get the usage text. Consoles are refused in both cases.
                if (args.length < 2) {
                    if (sender.hasPermission("teamplugin.admin")) {
                        if (!(sender instanceof Player p)) { sender.sendMessage(LangManager.get("only_player")); return true; }
                        ApplicationGUI.openApplicationList(p, 0);
                    } else {
                        if (!(sender instanceof Player p)) { sender.sendMessage(LangManager.get("only_player")); return true; }
                        p.sendMessage(Utils.color(LangManager.get("prefix")) + "§7" + LangManager.get("apply_usage"));
                    }
                    return true;
                }

                // Resolve German/English apply sub-command
                String applySub = resolveApplySub(args[1]);

                // Keyword checks run on the resolved value before the rank branch, so a configured
                // rank spelled like list, accept, deny or one of their German aliases, in any
                // case, can never be applied for by name.
                if (applySub.equals(C_LIST)) {
                    if (!sender.hasPermission("teamplugin.admin")) {
                        sender.sendMessage(LangManager.get("no_permission")); return true;
                    }
                    List<String[]> all = ApplicationManager.getAllApplications();
                    String pre = Utils.color(LangManager.get("prefix"));
                    if (all.isEmpty()) { sender.sendMessage(pre + "§7No pending applications."); return true; }
                    sender.sendMessage(pre + "§bPending applications §8(" + all.size() + ")§8:");
                    for (String[] app : all) {
                        // Each application array is read by position: app[1], then app[0], then
                        // app[2] formatted as an ISO date. app[3] is appended only when it is not
                        // "-".
                        sender.sendMessage("§8» §e" + app[1] + " §8→ §7" + app[0] + " §8| §7" + Utils.prettifyIso(app[2]) + (app[3].equals("-") ? "" : " §8| §7" + app[3]));
                    }
                    return true;
                }

                if (applySub.equals(C_ACCEPT) || applySub.equals(C_DENY)) {
                    if (!sender.hasPermission("teamplugin.admin")) {
                        sender.sendMessage(LangManager.get("no_permission")); return true;
                    }
                    if (args.length < 3) {
                        sender.sendMessage(Utils.color(LangManager.get("prefix")) + "§cUsage: /team " + LangManager.getCmd("cmd_apply") + " " + args[1] + " <player>"); return true;
                    }
                    String applicantName = args[2];
                    // A null result means the name has no application. Otherwise the application
                    // is removed before the branch acts, so accept and deny each use it up.
                    String appliedRank = ApplicationManager.findApplication(applicantName);
                    if (appliedRank == null) {
                        sender.sendMessage(Utils.color(LangManager.get("prefix")) + "§cNo application found for §e" + applicantName); return true;
                    }
                    ApplicationManager.removeApplication(applicantName);
                    if (applySub.equals(C_ACCEPT)) {
                        DataManager.addMember(appliedRank, applicantName);
                        AuditLog.log(AuditLog.APPLY_ACCEPT, senderName(sender), applicantName + " → " + appliedRank);
                        sender.sendMessage(Utils.color(Utils.replace(LangManager.get("apply_accepted"), "%player%", applicantName, "%rank%", appliedRank)));
                        // getPlayerExact finds the applicant only while they are online under
                        // exactly that name; if they are offline, only the reviewer is told.
                        Player applicant = Bukkit.getPlayerExact(applicantName);
                        if (applicant != null) applicant.sendMessage(Utils.color(Utils.replace(LangManager.get("apply_you_accepted"), "%rank%", appliedRank)));
                    } else {
                        AuditLog.log(AuditLog.APPLY_DENY, senderName(sender), applicantName + " for " + appliedRank);
                        sender.sendMessage(Utils.color(Utils.replace(LangManager.get("apply_denied"), "%player%", applicantName)));
                        Player applicant = Bukkit.getPlayerExact(applicantName);
                        if (applicant != null) applicant.sendMessage(Utils.color(Utils.replace(LangManager.get("apply_you_denied"), "%rank%", appliedRank)));
                    }
                    return true;
                }

                // /team apply <rank> [reason]
                if (!(sender instanceof Player p)) { sender.sendMessage(LangManager.get("only_player")); return true; }
                // Reaching here means args[1] was not a review keyword and the sender is a player.
                // Admins are sent to the list GUI instead of applying.
                if (p.hasPermission("teamplugin.admin")) {
                    ApplicationGUI.openApplicationList(p, 0);
                    return true;
                }
                List<String> validRanks = Main.getInstance().getConfig().getStringList("ranks");
                String targetRank = args[1];
                // Unlike the keywords, the rank is compared case-sensitively against the ranks
                // list, as typed.
                if (!validRanks.contains(targetRank)) {
                    p.sendMessage(Utils.color(LangManager.get("prefix")) + "§c" + LangManager.get("apply_usage")); return true;
                }
                // Members of any rank cannot apply.
                if (findRank(p.getName()) != null) {
                    p.sendMessage(Utils.color(LangManager.get("apply_already_member"))); return true;
                }
                String reason = args.length > 2 ? String.join(" ", Arrays.copyOfRange(args, 2, args.length)) : "";
                ApplicationManager.apply(p, targetRank, reason);
            }

            // Unknown words and the empty key from resolve land here.
            default -> sender.sendMessage(Utils.color(LangManager.get("unknown_command")));
        }
        return true;
    }

    // ── Tab completion ────────────────────────────────────────────────────────

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {

        // The first argument completes against the localized sub-command names by case-insensitive
        // prefix.
        if (args.length == 1) return filter(activeSubs(), args[0]);

        String sub = resolve(args[0]);

        // Suggestions for the second argument depend on the resolved sub-command. add suggests
        // online players rather than members, and log offers fixed counts without filtering by
        // what was typed.
        if (args.length == 2) return switch (sub) {
            case C_ADD               -> onlinePlayers(args[1]);
            case C_DEL, C_INFO, C_MOVE -> filter(allTeamMembers(), args[1]);
            case C_RESTORE           -> filter(BackupManager.listBackups(), args[1]);
            case C_SEARCH            -> filter(allTeamMembers(), args[1]);
            case C_LOG               -> List.of("10", "25", "50");
            case C_APPLY             -> filter(activeApplySubs(sender.hasPermission("teamplugin.admin")), args[1]);
            case C_STATUS            -> filter(List.of("toggle", "status"), args[1]);
            default                  -> new ArrayList<>();
        };

        // For the third argument, add and move get rank names and apply accept/deny get pending
        // applicant names. Every other case falls through to an empty list.
        if (args.length == 3) {
            // /team add|move <player> <rank>
            if (sub.equals(C_ADD) || sub.equals(C_MOVE)) {
                return filter(Main.getInstance().getConfig().getStringList("ranks"), args[2]);
            }
            // /team apply accept/deny <player>
            if (sub.equals(C_APPLY)) {
                String applySub = resolveApplySub(args[1]);
                if (applySub.equals(C_ACCEPT) || applySub.equals(C_DENY)) {
                    return filter(ApplicationManager.getApplicantNames(), args[2]);
                }
            }
        }

        return new ArrayList<>();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private List<String> filter(List<String> src, String prefix) {
        // Keeps entries that start with the prefix, ignoring case, in source order. An empty
        // prefix keeps every entry.
        return src.stream()
                .filter(s -> s.toLowerCase().startsWith(prefix.toLowerCase()))
                .collect(Collectors.toList());
    }

    private List<String> onlinePlayers(String prefix) {
        return Bukkit.getOnlinePlayers().stream()
                .map(Player::getName)
                .filter(n -> n.toLowerCase().startsWith(prefix.toLowerCase()))
                .collect(Collectors.toList());
    }

    /**
     * Gathers the members of every rank key under Team, in key order. A missing Team section gives
     * an empty list.
     */
    private List<String> allTeamMembers() {
        ConfigurationSection section = DataManager.getData().getConfigurationSection("Team");
        if (section == null) return new ArrayList<>();
        List<String> all = new ArrayList<>();
        for (String rank : section.getKeys(false)) {
            all.addAll(DataManager.getData().getStringList("Team." + rank));
        }
        return all;
    }

    /**
     * Returns the first rank key whose list holds the name, ignoring case, or null when the
     * section is missing or no rank lists the name. The callers above use it both to check
     * membership and to get the old rank for moves and audit entries.
     */
    private String findRank(String name) {
        ConfigurationSection section = DataManager.getData().getConfigurationSection("Team");
        if (section == null) return null;
        for (String rank : section.getKeys(false)) {
            for (String m : DataManager.getData().getStringList("Team." + rank)) {
                if (m.equalsIgnoreCase(name)) return rank;
            }
        }
        return null;
    }

    private static String senderName(CommandSender sender) {
        // Any sender that is not a player is recorded as "CONSOLE" in audit entries.
        return sender instanceof Player p ? p.getName() : "CONSOLE";
    }
}
