/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.profile;

/** A profile made for a head with a custom skin: only its textures are kept. */
public class PlayerProfile {
    private PlayerTextures textures = new PlayerTextures();

    public PlayerTextures getTextures() { return textures; }

    public void setTextures(PlayerTextures textures) { this.textures = textures; }
}
