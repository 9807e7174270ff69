/*
 * Holds the merge mode read from the config's merge-mode entry.
 */
package com.calrono;

import org.bukkit.configuration.ConfigurationSection;

class MergeOptions {

    enum MergeMode {
        // merge every dropped item
        ALL,
        // merge only items that already carry a stored amount
        STORED
    }

    MergeMode mergeMode;

    MergeOptions(ConfigurationSection config) {
        // Upper-cased so that stored selects STORED; a name that is no mode throws.
        this.mergeMode = MergeMode.valueOf(config.getString("merge-mode").toUpperCase());
    }

}
