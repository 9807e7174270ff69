// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public interface CreatureSpawner {

    EntityType getSpawnedType();

    void setSpawnedType(EntityType type);
}
