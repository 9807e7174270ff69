// Stand-in for the Bukkit server API (see README): the sounds that the stand-in knows.
package org.bukkit;

public enum Sound {
    ENTITY_ITEM_BREAK
}
