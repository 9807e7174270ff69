// Stand-in for the Bukkit server API (see README): runs each task when its tick is due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int lastId;
    private int runningId = -1;

    /** Runs the task after delay ticks (the next one at the least), then every period ticks if that is above 0. */
    public BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(++lastId, plugin, runnable, currentTick + Math.max(delay, 1), period);
        tasks.add(task);
        return task;
    }

    public boolean isQueued(int taskId) {
        return tasks.stream().anyMatch(task -> task.id == taskId);
    }

    public boolean isCurrentlyRunning(int taskId) {
        return runningId == taskId;
    }

    /** Moves the clock on by one tick and runs the tasks that are due; what they schedule waits for a later tick. */
    public void tick() {
        // No server heartbeat drives this clock, so no task runs until something calls tick,
        // unlike Bukkit, where the server advances the ticks itself.
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.nextRun > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                tasks.remove(task);
            }
            runningId = task.id;
            try {
                task.runnable.run();
            } catch (Throwable e) {
                Logger.getLogger("Server").log(Level.WARNING, "Task #" + task.id + " for "
                        + task.plugin.getDescription().getFullName() + " generated an exception", e);
            } finally {
                runningId = -1;
            }
        }
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    private static final class Task implements BukkitTask {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        long nextRun;
        final long period;

        Task(int id, Plugin plugin, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }
    }
}
