// Stand-in for the Bukkit server API (see README): a task that schedules itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

    /** Runs the task at the next tick. */
    public BukkitTask runTask(Plugin plugin) {
        // Nothing stops a second scheduling here; Bukkit's BukkitRunnable throws
        // IllegalStateException once the task is scheduled.
        return Bukkit.getScheduler().schedule(plugin, this, 0, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return Bukkit.getScheduler().schedule(plugin, this, delay, period);
    }
}
