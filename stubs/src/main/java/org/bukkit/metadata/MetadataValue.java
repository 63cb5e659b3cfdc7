/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.metadata;

public interface MetadataValue {
    boolean asBoolean();
}
