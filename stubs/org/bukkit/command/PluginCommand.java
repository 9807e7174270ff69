// Stand-in for the Bukkit server API (see README): a command that a plug-in's plugin.yml names.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {

    private final JavaPlugin plugin;
    /**
     * Starts null here, and setExecutor(null) stores null, unlike Bukkit, where both fall back to
     * the owning plug-in as the executor.
     */
    private CommandExecutor executor;

    public PluginCommand(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
