// Stand-in for the Bukkit server API (see README): what the server knows a plug-in by.
package org.bukkit.plugin;

public interface Plugin {

    PluginDescriptionFile getDescription();

    boolean isEnabled();
}
