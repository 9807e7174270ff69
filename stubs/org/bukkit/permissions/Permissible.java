// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls.
package org.bukkit.permissions;

public interface Permissible {

    boolean hasPermission(String permission);
}
