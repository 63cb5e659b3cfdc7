/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;
import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owningPlayer;
    private PlayerProfile ownerProfile;

    public OfflinePlayer getOwningPlayer() { return owningPlayer; }

    /**
     * Unlike Bukkit, this leaves the owner profile unchanged.
     */
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owningPlayer = owner;
        return true;
    }

    public PlayerProfile getOwnerProfile() { return ownerProfile; }

    public void setOwnerProfile(PlayerProfile profile) { this.ownerProfile = profile; }
}
