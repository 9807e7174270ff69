// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls.
package org.bukkit.inventory.meta;

public interface Damageable {

    void setDamage(int damage);
}
