/*
 * Reads MaxStack's config.yml for the rest of the plug-in: reload writes fresh merge options and
 * the merge radius straight into the plugin's fields, and getMessage looks up texts under the
 * messages section.
 */
package com.calrono;

import org.bukkit.ChatColor;

class ConfigManager {

    static final String MERGE_RADIUS = "merge-radius";

    private final MaxStack plugin;

    ConfigManager(MaxStack plugin) {
        this.plugin = plugin;
    }

    /** Re-reads config.yml, the merge options and the merge radius. */
    void reload() {
        plugin.reloadConfig();
        plugin.mergeOptions = new MergeOptions(plugin.getConfig());
        // merger must already be set, as onEnable sets it.
        plugin.merger.radius = plugin.getConfig().getInt(MERGE_RADIUS);
    }

    /** The message configured for the key, with its '&' colour codes translated, else the fallback. */
    String getMessage(String key, String fallback) {
        String message = plugin.getConfig().getString("messages." + key);
        return message == null ? fallback : ChatColor.translateAlternateColorCodes('&', message);
    }

}
