/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit;

/** The materials that TeamPlugin's code and config.yml name, and AIR. */
public enum Material {
    AIR, ANVIL, ARROW, BARRIER, BLACK_STAINED_GLASS_PANE, BOOK, CHEST, CLOCK, DIAMOND, EMERALD, ENDER_CHEST,
    FEATHER, GOLD_INGOT, GRAY_STAINED_GLASS_PANE, IRON_INGOT, LIME_DYE, NETHER_STAR, PAPER, PLAYER_HEAD,
    REDSTONE_TORCH, SPECTRAL_ARROW, STONE, WRITABLE_BOOK;

    /**
     * Only AIR here, while Bukkit also counts CAVE_AIR and VOID_AIR.
     */
    public boolean isAir() { return this == AIR; }
}
