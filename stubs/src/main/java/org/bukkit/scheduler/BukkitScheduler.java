/* Stand-in for the Bukkit API: only what TeamPlugin calls. */
package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.Plugin;

/** Tasks wait in order until the server runs them (after each console line); delays are not kept. */
public class BukkitScheduler {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public void runTask(Plugin plugin, Runnable task) { tasks.add(task); }

    public void runTaskLater(Plugin plugin, Runnable task, long delayTicks) { tasks.add(task); }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) { tasks.add(task); }

    /** Runs every waiting task, also those that the tasks hand in. */
    public void runPending() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
