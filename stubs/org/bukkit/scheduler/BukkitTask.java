// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls.
package org.bukkit.scheduler;

/**
 * Bukkit's interface also declares cancel, isCancelled, isSync and getOwner.
 */
public interface BukkitTask {

    int getTaskId();
}
