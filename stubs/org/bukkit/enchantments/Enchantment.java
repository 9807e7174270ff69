// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls.
package org.bukkit.enchantments;

public final class Enchantment {

    public static final Enchantment DURABILITY = new Enchantment();

    private Enchantment() {
    }
}
