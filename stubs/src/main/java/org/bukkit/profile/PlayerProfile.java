/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.profile;

import java.util.UUID;

public class PlayerProfile {
    private final UUID uuid;
    private final String name;
    private PlayerTextures textures = new PlayerTextures();

    public PlayerProfile(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUniqueId() { return uuid; }

    public String getName() { return name; }

    public PlayerTextures getTextures() { return textures; }

    public void setTextures(PlayerTextures textures) { this.textures = textures; }
}
