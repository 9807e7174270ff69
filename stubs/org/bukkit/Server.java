// Stand-in for the Bukkit server (see README): it holds a world, the scheduler and the plug-in
// commands, and its console main loads and runs one plug-in as a server does. Players can't join it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A class with its own console main, where Bukkit's Server is an interface that the server
 * software implements.
 */
public class Server {

    private final Logger logger = Logger.getLogger("Server");
    /**
     * Always exactly one world, made at construction; Bukkit's getWorlds lists whatever worlds the
     * server has loaded.
     */
    private final List<World> worlds = List.of(new World());
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ItemFactory itemFactory = new ItemFactory();
    private final UnsafeValues unsafe = new UnsafeValues();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final File pluginsFolder;

    /** A server that keeps each plug-in's data folder in pluginsFolder. */
    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    /** Runs the plug-in jar or classes folder that is named; each console line is a command, then a tick. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Server server = new Server(new File("plugins"));
        Bukkit.setServer(server);
        JavaPlugin plugin = server.loadPlugin(new File(args[0]));
        server.enablePlugin(plugin);
        ConsoleCommandSender console = new ConsoleCommandSender();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.dispatchCommand(console, line);
            server.scheduler.tick();
        }
        server.disablePlugin(plugin);
    }

    /** Reads plugin.yml, creates the main class and registers the commands that plugin.yml names. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, Server.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        for (String name : description.getCommands()) {
            commands.put(name, new PluginCommand(plugin));
        }
        return plugin;
    }

    /** An error while enabling is logged and leaves the plug-in disabled. */
    public void enablePlugin(JavaPlugin plugin) {
        String name = plugin.getDescription().getFullName();
        logger.info("Enabling " + name);
        try {
            plugin.setEnabled(true);
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + name + " (Is it up to date?)", e);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            logger.info("Disabling " + plugin.getDescription().getFullName());
            plugin.setEnabled(false);
        }
        scheduler.cancelTasks(plugin);
    }

    /** Hands the line to the executor of the plug-in command that it names. */
    public void dispatchCommand(CommandSender sender, String line) {
        // Only commands registered by loaded plug-ins are known; Bukkit's dispatchCommand also
        // runs the server's own commands and returns whether one was found.
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.getPlugin().isEnabled()) {
            logger.severe("Cannot execute command '" + words[0] + "' in plugin "
                    + command.getPlugin().getDescription().getFullName() + " - plugin is disabled.");
        } else {
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public String getBukkitVersion() {
        // A fixed version, whatever the plug-in runs against; Bukkit answers the version of the
        // running server.
        return "1.20.4-R0.1-SNAPSHOT";
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** No player can join the stand-in: it has no network. */
    public Player getPlayer(UUID id) {
        return null;
    }

    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    public UnsafeValues getUnsafe() {
        return unsafe;
    }
}
