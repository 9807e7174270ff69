/*
 * Passes an entity type's name on from EntityType.getName.
 */
package com.welvinia.maxstack.lib.util.entity;

import org.bukkit.entity.EntityType;

public class EntityNames {

    /** The name that a spawner stores its entity under. */
    public static String getName(EntityType type) {
        return type.getName();
    }

}
