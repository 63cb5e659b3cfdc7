/*
 * Builds and drives a six-row chest menu that lists the team ranks from the plugin config and the
 * members stored under each rank in the DataManager data. openOverview places one block per rank,
 * and handleOverviewClick maps a clicked slot back to that rank and calls openRankPage.
 * openRankPage splits members into pages, draws a head per member with a navigation bar in the
 * bottom row, then asks SkinResolver to swap in a head keyed by UUID. Menus are told apart only by
 * their colored titles, through isOverviewTitle and extractRankFromTitle. RANK_PAGE keeps the last
 * page each player opened, so handleRankPageClick and getMemberAtSlot turn a slot into the same
 * member that openRankPage drew.
 */
package me.viper.teamplugin.gui;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import me.viper.teamplugin.Main;
import me.viper.teamplugin.manager.DataManager;
import me.viper.teamplugin.manager.LangManager;
import me.viper.teamplugin.manager.MessageManager;
import me.viper.teamplugin.manager.PresenceManager;
import me.viper.teamplugin.util.SkinResolver;
import me.viper.teamplugin.util.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class TeamGUI {

    /**
     * Six rows of nine. Slots 0-44 hold content and slots 45-53 form the navigation row on rank
     * pages.
     */
    private static final int GUI_SIZE            = 54;
    /**
     * Picked by the rank's position in the "ranks" list when that rank has no integer slot
     * configured. The ninth rank onward gets -1 and is not shown.
     */
    private static final int[] OVERVIEW_SLOTS_FALLBACK = {
            13, 22, 31, 40,
            11, 15,
            29, 33
    };

    /**
     * The rank-page navigation slots, all in the bottom row. handleRankPageClick switches on these
     * same constants, so changing one moves both the button and its click handling.
     */
    public static final int NAV_PREV      = 45;
    public static final int NAV_PREV_PAGE = 46;
    public static final int NAV_HOME      = 49;
    public static final int NAV_NEXT_PAGE = 52;
    public static final int NAV_NEXT      = 53;

    /** Tracks the last open page per player so member clicks resolve correctly. */
    private static final Map<UUID, Integer> RANK_PAGE = new HashMap<>();

    // ---- Public open helpers ------------------------------------------------

    public static void openTeamGUI(Player player) { openOverview(player); }

    public static void openOverview(Player player) {
        FileConfiguration cfg = Main.getInstance().getConfig();
        List<String> ranks = cfg.getStringList("ranks");

        Inventory inv = Bukkit.createInventory(null, GUI_SIZE,
                Utils.color(getGuiTitle()));

        // The background is drawn first so that the rank blocks and the info item placed
        // afterwards overwrite it.
        fillBackground(inv, cfg.getString("gui.background", "GRAY_STAINED_GLASS_PANE"));

        for (int i = 0; i < ranks.size(); i++) {
            String rank = ranks.get(i);
            int slot = resolveOverviewSlot(cfg, rank, i);
            // Out-of-range slots, including the -1 fallback, are skipped without warning. If two
            // ranks share a slot, the later one covers the earlier, while handleOverviewClick
            // opens the first match.
            if (slot >= 0 && slot < GUI_SIZE) inv.setItem(slot, createRankOverviewBlock(rank));
        }

        if (cfg.getBoolean("gui.info-item.enabled", false)) {
            // The default 49 only applies to the overview. It does not clash with NAV_HOME, which
            // is used on rank pages.
            int infoSlot = cfg.getInt("gui.info-item.slot", 49);
            if (infoSlot >= 0 && infoSlot < GUI_SIZE) {
                String skullTex = cfg.getString("gui.info-item.skull_texture", "");
                // A configured skull texture takes precedence over the material setting.
                ItemStack infoItem = (skullTex != null && !skullTex.isEmpty())
                        ? buildCustomSkull(skullTex)
                        : new ItemStack(parseMaterial(cfg.getString("gui.info-item.material", "BOOK"), Material.BOOK));
                String infoDisplay = cfg.getString("gui.info-item.display", "&eInfo");
                List<String> infoLore = cfg.getStringList("gui.info-item.lore")
                        .stream().map(Utils::color).collect(Collectors.toList());
                ItemMeta infoMeta = infoItem.getItemMeta();
                if (infoMeta != null) {
                    infoMeta.setDisplayName(Utils.color(infoDisplay));
                    infoMeta.setLore(infoLore);
                    infoItem.setItemMeta(infoMeta);
                }
                inv.setItem(infoSlot, infoItem);
            }
        }

        player.openInventory(inv);
    }

    /**
     * isInt is checked first, so a non-integer value under the rank's slot key falls back to the
     * list position instead of reading as 0.
     */
    private static int resolveOverviewSlot(FileConfiguration cfg, String rank, int index) {
        if (cfg.isInt("rank-settings." + rank + ".slot"))
            return cfg.getInt("rank-settings." + rank + ".slot");
        if (index < OVERVIEW_SLOTS_FALLBACK.length) return OVERVIEW_SLOTS_FALLBACK[index];
        return -1;
    }

    private static ItemStack createRankOverviewBlock(String rank) {
        FileConfiguration cfg = Main.getInstance().getConfig();
        String displayRaw  = cfg.getString("rank-settings." + rank + ".display", rank);
        String skullTexture = cfg.getString("rank-settings." + rank + ".skull_texture", "");
        // The count covers every stored member of the rank, not just one page.
        int memberCount = DataManager.getData().getStringList("Team." + rank).size();

        // An unknown material name falls back to STONE through parseMaterial.
        ItemStack item = skullTexture.isEmpty()
                ? new ItemStack(parseMaterial(cfg.getString("rank-settings." + rank + ".material", "STONE"), Material.STONE))
                : buildCustomSkull(skullTexture);

        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(Utils.color(displayRaw));
            List<String> lore = new ArrayList<>();
            lore.add(Utils.color("&7Mitglieder&8: &e" + memberCount));
            lore.add("");
            lore.add(Utils.color("&7► &fKlicke zum Öffnen"));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    public static void openRankPage(Player player, String rank) {
        openRankPage(player, rank, 0);
    }

    public static void openRankPage(Player player, String rank, int page) {
        FileConfiguration cfg = Main.getInstance().getConfig();

        List<String> ranks     = cfg.getStringList("ranks");
        int rankIdx            = ranks.indexOf(rank);
        // A rank that is not in the configured list opens nothing. This also guarantees rankCount
        // is at least 1 for the modulo steps below.
        if (rankIdx < 0) return;

        int rankCount = ranks.size();

        List<String> allMembers = DataManager.getData().getStringList("Team." + rank);

        /*
         * Member slots per rank page (45 visible slots, 0-44).
         * Each rank-settings.RANG.member_slots is a config list of exact slots.
         * Fallback when not configured: centred auto-layout up to 45 members.
         */
        List<Integer> configuredSlots = cfg.getIntegerList("rank-settings." + rank + ".member_slots")
                .stream().filter(s -> s >= 0 && s < 45).collect(Collectors.toList());
        // This capacity formula is repeated in getMemberAtSlot, and both must stay identical for
        // clicks to resolve. Example: no member_slots, default 40, 85 members gives ceil(85/40) =
        // 3 pages.
        int capacity = configuredSlots.isEmpty()
                ? Math.min(cfg.getInt("gui.members_per_page", 40), 45)
                : configuredSlots.size();

        int totalPages = Math.max(1, (int) Math.ceil((double) allMembers.size() / capacity));
        // Out-of-range requests are clamped. With 3 pages, a request for page 5 opens page 2, and
        // page -1 opens page 0. This lets the page buttons pass page ± 1 unchecked.
        page = Math.max(0, Math.min(page, totalPages - 1));
        // The clamped page is stored, not the requested one, so later clicks resolve against what
        // is actually shown.
        RANK_PAGE.put(player.getUniqueId(), page);

        // Example: page 2 with capacity 40 and 85 members gives start 80 and end 85, so five
        // members.
        int start = page * capacity;
        int end   = Math.min(start + capacity, allMembers.size());
        List<String> members = allMembers.subList(start, end);

        String glassStr = cfg.getString("rank-settings." + rank + ".glass",
                cfg.getString("gui.background", "GRAY_STAINED_GLASS_PANE"));

        Inventory inv = Bukkit.createInventory(null, GUI_SIZE,
                Utils.color(getRankPageTitle(rank)));

        fillBackground(inv, glassStr);

        // The navigation row is always black panes regardless of the rank's glass setting.
        ItemStack navFiller = createFiller(Material.BLACK_STAINED_GLASS_PANE);
        for (int i = 45; i < GUI_SIZE; i++) inv.setItem(i, navFiller);

        // Wraps around: for the first of four ranks, (0 - 1 + 4) % 4 = 3 picks the last rank. With
        // a single rank, previous and next both point to itself.
        String prevRank    = ranks.get(((rankIdx - 1) + rankCount) % rankCount);
        String prevDisplay = cfg.getString("rank-settings." + prevRank + ".display", prevRank);
        inv.setItem(NAV_PREV, createNavItem(Material.ARROW,
                Utils.color(Utils.replace(LangManager.get("nav_prev_label"), "%rank%", prevDisplay)),
                List.of(Utils.color(LangManager.get("nav_prev_lore")))));

        inv.setItem(NAV_HOME, createNavItem(Material.NETHER_STAR,
                Utils.color(LangManager.get("nav_home_label")),
                List.of(Utils.color(LangManager.get("nav_home_lore")))));

        String nextRank    = ranks.get((rankIdx + 1) % rankCount);
        String nextDisplay = cfg.getString("rank-settings." + nextRank + ".display", nextRank);
        inv.setItem(NAV_NEXT, createNavItem(Material.ARROW,
                Utils.color(Utils.replace(LangManager.get("nav_next_label"), "%rank%", nextDisplay)),
                List.of(Utils.color(LangManager.get("nav_next_lore")))));

        // Page buttons appear only when there is more than one page. The home button's lore then
        // gains the 1-based current page.
        if (totalPages > 1) {
            // The lore shows the 1-based number of the target page. On the second page (page 1),
            // it reads "Seite 1".
            if (page > 0) inv.setItem(NAV_PREV_PAGE, createNavItem(Material.SPECTRAL_ARROW,
                    Utils.color(LangManager.get("page_prev_label")),
                    List.of(Utils.color("&7Seite " + page + " / " + totalPages))));
            ItemStack homeItem = inv.getItem(NAV_HOME);
            if (homeItem != null) {
                ItemMeta hm = homeItem.getItemMeta();
                if (hm != null) {
                    hm.setLore(List.of(
                            Utils.color(LangManager.get("nav_home_lore")),
                            Utils.color("&8Seite &7" + (page + 1) + " &8/ &7" + totalPages)));
                    homeItem.setItemMeta(hm);
                }
            }
            if (page + 1 < totalPages) inv.setItem(NAV_NEXT_PAGE, createNavItem(Material.SPECTRAL_ARROW,
                    Utils.color(LangManager.get("page_next_label")),
                    List.of(Utils.color("&7Seite " + (page + 2) + " / " + totalPages))));
        }

        // The slot list is sized to this page's members, so an automatic layout is centred for the
        // count actually shown.
        List<Integer> memberSlots = resolveMemberSlots(cfg, rank, members.size());

        if (allMembers.isEmpty()) {
            // The placeholder fires only when the rank has no members at all. A page always has
            // members otherwise, because page is clamped.
            inv.setItem(22, createInfoItem("§7Keine Mitglieder",
                    List.of("§7Dieser Rang hat keine Mitglieder.")));
        } else {
            for (int i = 0; i < members.size() && i < memberSlots.size(); i++) {
                int    slot       = memberSlots.get(i);
                String memberName = members.get(i);

                // A head owned by name is shown at once. The resolved head, if any, replaces it
                // later from the callback.
                inv.setItem(slot, createPlayerHeadSync(memberName, rank));

                // The callback discards its result if the player has logged off or is now viewing
                // a different title. Pages of one rank share a title, so they pass this check
                // alike.
                SkinResolver.resolveAndUpdate(memberName, inv, slot, (uuid, updatedInv) -> {
                    if (!player.isOnline())                                                       return;
                    if (!player.getOpenInventory().getTitle()
                            .equals(Utils.color(getRankPageTitle(rank))))                         return;
                    updatedInv.setItem(slot, createPlayerHeadWithUUID(memberName, rank, uuid));
                });
            }
        }

        player.openInventory(inv);
    }

    private static List<Integer> resolveMemberSlots(FileConfiguration cfg, String rank, int count) {
        // The same filter as in openRankPage, so the slot count here always equals the capacity
        // when member_slots is configured.
        List<Integer> configured = cfg.getIntegerList("rank-settings." + rank + ".member_slots")
                .stream().filter(s -> s >= 0 && s < 45).collect(Collectors.toList());
        return configured.isEmpty() ? computeSlots(count) : configured;
    }

    /**
     * Centres up to 45 slots over five rows. It uses ceil(count/5) per row, capped at 9, and the
     * same left offset for each row. Example: 12 gives 3 per row at offset 3, so slots 3-5, 12-14,
     * 21-23 and 30-32. 3 gives one column at slots 4, 13 and 22. 40 gives 8 per row at offset 0.
     */
    private static List<Integer> computeSlots(int count) {
        final int MAX  = 45, COLS = 9, ROWS = 5;
        List<Integer> result = new ArrayList<>();
        if (count == 0) return result;
        int total  = Math.min(count, MAX);
        int perRow = Math.min((int) Math.ceil(total / (double) ROWS), COLS);
        int placed = 0;
        for (int row = 0; row < ROWS && placed < total; row++) {
            int inRow = Math.min(perRow, total - placed);
            int offset = (COLS - inRow) / 2;
            for (int col = 0; col < inRow && placed < total; col++, placed++)
                result.add(row * COLS + offset + col);
        }
        return result;
    }

    // ---- Click handlers ----------------------------------------------------

    public static void handleOverviewClick(Player player, int slot) {
        FileConfiguration cfg = Main.getInstance().getConfig();
        List<String> ranks = cfg.getStringList("ranks");
        // Rank blocks are checked before the info item, so a rank sharing the info slot wins.
        for (int i = 0; i < ranks.size(); i++) {
            if (slot == resolveOverviewSlot(cfg, ranks.get(i), i)) {
                openRankPage(player, ranks.get(i));
                return;
            }
        }
        if (cfg.getBoolean("gui.info-item.enabled", false)
                && slot == cfg.getInt("gui.info-item.slot", 49)) {
            // An action starting with "cmd:" is run as a command by the clicking player, without
            // the prefix. Any other text is sent to them as a colored message. An empty action
            // leaves the menu open.
            String action = cfg.getString("gui.info-item.on-click", "");
            if (action == null || action.isEmpty()) return;
            player.closeInventory();
            if (action.startsWith("cmd:")) {
                player.performCommand(action.substring(4));
            } else {
                player.sendMessage(Utils.color(action));
            }
        }
    }

    public static void handleRankPageClick(Player player, int slot, String currentRank) {
        List<String> ranks = Main.getInstance().getConfig().getStringList("ranks");
        int idx  = ranks.indexOf(currentRank);
        int size = ranks.size();
        if (idx < 0 || size == 0) return;

        // If the player has no stored page, 0 is used. The page buttons rely on openRankPage to
        // clamp page ± 1.
        int page = RANK_PAGE.getOrDefault(player.getUniqueId(), 0);

        switch (slot) {
            case NAV_PREV      -> openRankPage(player, ranks.get(((idx - 1) + size) % size));
            case NAV_NEXT      -> openRankPage(player, ranks.get((idx + 1) % size));
            case NAV_PREV_PAGE -> openRankPage(player, currentRank, page - 1);
            case NAV_NEXT_PAGE -> openRankPage(player, currentRank, page + 1);
            case NAV_HOME      -> openOverview(player);
            default -> {
                String targetName = getMemberAtSlot(currentRank, slot, page);
                // A click on the player's own head (name compared case-insensitively) or on a slot
                // with no member does nothing. Otherwise the menu closes and MessageManager starts
                // input aimed at that member.
                if (targetName != null && !targetName.equalsIgnoreCase(player.getName())) {
                    player.closeInventory();
                    MessageManager.startInput(player, targetName);
                }
            }
        }
    }

    /** Returns the member name at a slot for a given rank+page or null. */
    public static String getMemberAtSlot(String rank, int slot, int page) {
        FileConfiguration cfg = Main.getInstance().getConfig();
        // The member list is reread at click time, so it resolves against the current data rather
        // than the list as drawn.
        List<String> allMembers = DataManager.getData().getStringList("Team." + rank);
        List<Integer> configuredSlots = cfg.getIntegerList("rank-settings." + rank + ".member_slots")
                .stream().filter(s -> s >= 0 && s < 45).collect(Collectors.toList());
        int capacity = configuredSlots.isEmpty()
                ? Math.min(cfg.getInt("gui.members_per_page", 40), 45)
                : configuredSlots.size();
        // start is clamped here too, unlike openRankPage, so a stale page past the end yields an
        // empty subList and a null result instead of an exception.
        int start = Math.min(page * capacity, allMembers.size());
        int end   = Math.min(start + capacity, allMembers.size());
        List<String> pageMembers = allMembers.subList(start, end);
        List<Integer> memberSlots = resolveMemberSlots(cfg, rank, pageMembers.size());
        // A linear search pairs the i-th slot with the i-th member of the page, matching the order
        // openRankPage used.
        for (int i = 0; i < pageMembers.size() && i < memberSlots.size(); i++)
            if (memberSlots.get(i) == slot) return pageMembers.get(i);
        return null;
    }

    // ---- Title accessors ---------------------------------------------------

    public static String getGuiTitle() {
        return Main.getInstance().getConfig()
                .getString("gui.title", "&8» &bTeam Übersicht");
    }

    /**
     * The title is the configured prefix plus the rank's display name. Two ranks with the same
     * display share a title, and extractRankFromTitle then returns the first one in list order.
     */
    public static String getRankPageTitle(String rank) {
        FileConfiguration cfg = Main.getInstance().getConfig();
        String display = cfg.getString("rank-settings." + rank + ".display", rank);
        String prefix  = cfg.getString("gui.rank_page_title", "&8» &bTeam &7| ");
        return prefix + display;
    }

    public static boolean isOverviewTitle(String coloredTitle) {
        return coloredTitle.equals(Utils.color(getGuiTitle()));
    }

    public static String extractRankFromTitle(String coloredTitle) {
        for (String rank : Main.getInstance().getConfig().getStringList("ranks"))
            if (coloredTitle.equals(Utils.color(getRankPageTitle(rank)))) return rank;
        return null;
    }

    // ---- Head builders -----------------------------------------------------

    private static ItemStack createPlayerHeadSync(String name, String rank) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta  = (SkullMeta) skull.getItemMeta();
        if (meta == null) return skull;
        // Ownership is by name only. openRankPage later replaces this head once a UUID is known.
        OfflinePlayer off = Bukkit.getOfflinePlayer(name);
        meta.setOwningPlayer(off);
        applyHeadMeta(meta, name, rank);
        skull.setItemMeta(meta);
        return skull;
    }

    private static ItemStack createPlayerHeadWithUUID(String name, String rank, UUID uuid) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta  = (SkullMeta) skull.getItemMeta();
        if (meta == null) return skull;
        // A null UUID from the resolver falls back to the name-based owner.
        OfflinePlayer off = uuid != null ? Bukkit.getOfflinePlayer(uuid) : Bukkit.getOfflinePlayer(name);
        meta.setOwningPlayer(off);
        applyHeadMeta(meta, name, rank);
        skull.setItemMeta(meta);
        return skull;
    }

    private static void applyHeadMeta(SkullMeta meta, String name, String rank) {
        FileConfiguration cfg = Main.getInstance().getConfig();

        String rankPrefix = cfg.getString("rank-settings." + rank + ".prefix", "");
        // Without a prefix, the name alone gets the aqua color code. trim removes any spaces left
        // by an empty-looking prefix.
        String displayName = rankPrefix.isEmpty()
                ? "&b" + name
                : rankPrefix + " &b" + name;
        meta.setDisplayName(Utils.color(displayName.trim()));

        List<String> lore = new ArrayList<>();
        String rankDisplay = cfg.getString("rank-settings." + rank + ".display", rank);
        lore.add(Utils.color(Utils.replace(LangManager.get("tooltip_rank"), "%rank%", rankDisplay)));

        String statusOnline  = cfg.getString("status.online",  "&a🟢 Online");
        String statusOffline = cfg.getString("status.offline", "&c🔴 Offline");
        // Online status comes from PresenceManager, not directly from the server's player list.
        boolean online = PresenceManager.isShownAsOnline(name);
        lore.add(Utils.color("&7Status&8: " + (online ? statusOnline : statusOffline)));

        // The join line is added only when a join date is stored for that name.
        String iso = DataManager.getData().getString("JoinDates." + name, "");
        if (iso != null && !iso.isEmpty())
            lore.add(Utils.color(Utils.replace(LangManager.get("tooltip_joined"), "%joindate%", Utils.prettifyIso(iso))));

        lore.add("");
        lore.add(Utils.color(LangManager.get("msg_head_hint")));
        meta.setLore(lore);
    }

    /**
     * Every failure returns a plain player head. An unresolvable texture is logged as a warning,
     * as are exceptions such as a malformed URL.
     */
    private static ItemStack buildCustomSkull(String texture) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        if (texture == null || texture.isEmpty()) return skull;
        try {
            String url = resolveTextureUrl(texture);
            if (url == null) {
                Main.getInstance().getLogger().warning("[TeamGUI] Cannot resolve texture: " + texture);
                return skull;
            }
            // A random UUID gives each custom skull its own profile. The texture applied below,
            // not the profile name, decides the look.
            PlayerProfile profile  = Bukkit.createPlayerProfile(UUID.randomUUID(), "CustomSkull");
            PlayerTextures textures = profile.getTextures();
            textures.setSkin(new URL(url));
            profile.setTextures(textures);
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            if (meta != null) { meta.setOwnerProfile(profile); skull.setItemMeta(meta); }
        } catch (Exception e) {
            Main.getInstance().getLogger().warning("[TeamGUI] Skull error: " + e.getMessage());
        }
        return skull;
    }

    /**
     * Accepts three forms: a full http(s) URL, a 64-character hex id appended to the texture host
     * path, or a Base64 value with the prefix checked below. Anything else returns null.
     */
    private static String resolveTextureUrl(String texture) {
        if (texture == null || texture.isEmpty()) return null;
        if (texture.startsWith("http://") || texture.startsWith("https://")) return texture;
        if (texture.matches("[0-9a-fA-F]{64}")) return "http://textures.minecraft.net/texture/" + texture;
        if (texture.startsWith("eyJ")) {
            try {
                // The decoded JSON is scanned for the first "url" value by string search rather
                // than parsed. Invalid Base64 throws IllegalArgumentException, which becomes null.
                String json = new String(Base64.getDecoder().decode(texture), StandardCharsets.UTF_8);
                int s = json.indexOf("\"url\":\"");
                // 7 is the length of the searched key and its opening quote, so s lands on the
                // URL's first character.
                if (s < 0) return null; s += 7;
                int e = json.indexOf('"', s);
                // e > s rejects an empty URL value as well as a missing closing quote.
                return e > s ? json.substring(s, e) : null;
            } catch (IllegalArgumentException ignored) { return null; }
        }
        return null;
    }

    // ---- Inventory helpers -------------------------------------------------

    private static void fillBackground(Inventory inv, String matStr) {
        // Every slot is filled, so any slot left unset later still shows the background. An
        // invalid material falls back to gray glass.
        ItemStack filler = createFiller(parseMaterial(matStr, Material.GRAY_STAINED_GLASS_PANE));
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, filler);
    }

    private static ItemStack createFiller(Material mat) {
        ItemStack item = new ItemStack(mat);
        ItemMeta m = item.getItemMeta();
        // A single-space name hides the item's default name in the tooltip.
        if (m != null) { m.setDisplayName(" "); item.setItemMeta(m); }
        return item;
    }

    /**
     * Package-private rather than private, so other classes in this package can build items in the
     * same style.
     */
    static ItemStack createNavItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta m = item.getItemMeta();
        if (m != null) { m.setDisplayName(name); m.setLore(lore); item.setItemMeta(m); }
        return item;
    }

    private static ItemStack createInfoItem(String name, List<String> lore) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta m = item.getItemMeta();
        if (m != null) {
            m.setDisplayName(Utils.color(name));
            // Lore and name are colored here, so callers may pass either raw or already-colored
            // text.
            m.setLore(lore.stream().map(Utils::color).toList());
            item.setItemMeta(m);
        }
        return item;
    }

    private static Material parseMaterial(String s, Material fallback) {
        // valueOf needs the exact, case-sensitive constant name. Unknown names and null (which
        // throws NullPointerException) both fall back.
        try { return Material.valueOf(s); } catch (Exception e) { return fallback; }
    }
}
