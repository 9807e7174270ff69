// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls.
package org.bukkit;

import org.bukkit.material.MaterialData;

public class UnsafeValues {

    /** The stand-in has no legacy materials, so every material is already its own modern one. */
    public Material fromLegacy(MaterialData data, boolean itemPriority) {
        return data.getItemType();
    }
}
