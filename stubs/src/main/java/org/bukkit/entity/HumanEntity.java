/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.entity;

public interface HumanEntity {
}
