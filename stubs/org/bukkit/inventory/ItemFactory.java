// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.inventory.meta.ItemMeta;

public class ItemFactory {

    public boolean equals(ItemMeta meta1, ItemMeta meta2) {
        // Here null equals only null; Bukkit counts a null meta as equal to an empty one.
        return Objects.equals(meta1, meta2);
    }
}
