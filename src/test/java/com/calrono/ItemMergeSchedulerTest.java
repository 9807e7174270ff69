/*
 * Drives ItemMergeScheduler by hand on the stub server's single world and ticks the stub scheduler
 * to show when a world's queued merge task is replaced.
 */
package com.calrono;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemMergeSchedulerTest {

    @TempDir
    Path plugins;

    // the world holds no dropped items, so the merge task runs without ItemStacks and its hidden strings
    @Test
    void startsAWorldsNextMergeTaskOnlyOnceTheQueuedOneHasRun() throws Exception {
        Server server = new Server(plugins.toFile());
        Bukkit.setServer(server);
        // Set directly because the plug-in is loaded, not enabled.
        MaxStack.instance = (MaxStack) server.loadPlugin(new File("target/classes"));
        // The map is static and outlives each test, so it is cleared first.
        MaxStack.mergeTasks.clear();
        World world = Bukkit.getWorlds().get(0);
        ItemMergeScheduler merger = new ItemMergeScheduler(2);

        merger.run();
        BukkitTask queued = MaxStack.mergeTasks.get(world);
        merger.run();
        assertSame(queued, MaxStack.mergeTasks.get(world));

        // Runs the queued task, after which the next run may schedule a fresh one.
        Bukkit.getScheduler().tick();
        merger.run();
        assertNotSame(queued, MaxStack.mergeTasks.get(world));
    }

}
