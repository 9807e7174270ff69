/*
 * Entry point of the plug-in: onEnable publishes this instance and its logger in static fields,
 * then builds the config manager, merge options, command executor and merge scheduler, and last
 * starts the scheduler repeating. The static mergeTasks map is shared by the merge code, one task
 * per world.
 */
package com.calrono;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class MaxStack extends JavaPlugin {

    static MaxStack instance;
    // the running merge task of each world
    static Map<World, BukkitTask> mergeTasks = new HashMap<>();
    static boolean flag;
    static boolean enabled;
    static Logger logger;
    // the permission that /maxstack toggles for a player
    static String bypassPermission = "maxstack.bypass";
    // the permission that a player needs to toggle it
    static String togglePermission = "maxstack.toggle";

    MergeOptions mergeOptions;
    ConfigManager configManager;
    ItemMergeScheduler merger;

    @Override
    public void onEnable() {
        instance = this;
        logger = getLogger();
        // Writes the bundled config.yml when none exists, before anything reads it.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        mergeOptions = new MergeOptions(getConfig());
        getCommand("maxstack").setExecutor(new MaxStackCommand(this));
        merger = new ItemMergeScheduler(getConfig().getInt(ConfigManager.MERGE_RADIUS));
        merger.runTaskTimer(this, 20L, 20L); // once a second
    }

}
