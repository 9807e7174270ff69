// Stand-in for the Bukkit server API (see README): permissions that a plug-in sets on a player.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Map;

public class PermissionAttachment {

    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Permissible permissible;

    public PermissionAttachment(Permissible permissible) {
        this.permissible = permissible;
    }

    public Permissible getPermissible() {
        return permissible;
    }

    public void setPermission(String name, boolean value) {
        // Keeps the name's case here, where Bukkit lower-cases it and recalculates the holder's
        // permissions.
        permissions.put(name, value);
    }

    public Map<String, Boolean> getPermissions() {
        return permissions;
    }
}
