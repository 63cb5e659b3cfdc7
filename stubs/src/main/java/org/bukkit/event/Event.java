/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.event;

public abstract class Event {
}
