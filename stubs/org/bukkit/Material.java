// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls, and a
// few materials to hold.
package org.bukkit;

public enum Material {
    /**
     * Only AIR and STONE, unlike Bukkit's full enum, so most names parse to null here.
     */
    AIR(0, 0), STONE(64, 0);

    private final int maxStackSize;
    private final short maxDurability;

    Material(int maxStackSize, int maxDurability) {
        this.maxStackSize = maxStackSize;
        this.maxDurability = (short) maxDurability;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public boolean isLegacy() {
        return name().startsWith("LEGACY_");
    }

    /** The material of that exact name, or null where there is none. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
