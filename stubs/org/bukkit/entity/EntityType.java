// Stand-in for the Bukkit server API (see README): the entity types that the stand-in knows.
package org.bukkit.entity;

public enum EntityType {
    PIG("pig");

    private final String name;

    EntityType(String name) {
        this.name = name;
    }

    /** The name that the world saves the entity under. */
    public String getName() {
        return name;
    }

    public static EntityType fromName(String name) {
        for (EntityType type : values()) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
