/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.plugin;

public interface Plugin {
}
