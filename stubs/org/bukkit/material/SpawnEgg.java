// Stand-in for the Bukkit server API (see README): the legacy data of a spawn egg.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public class SpawnEgg extends MaterialData {

    private EntityType spawnedType;

    public SpawnEgg(Material type, byte data) {
        super(type, data);
    }

    public EntityType getSpawnedType() {
        // Kept apart from the data byte here; Bukkit's legacy SpawnEgg reads the type from that
        // byte.
        return spawnedType;
    }

    public void setSpawnedType(EntityType type) {
        this.spawnedType = type;
    }
}
