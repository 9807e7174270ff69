/*
 * Resolves materials from names and classifies them by comparing their enum names as strings.
 */
package com.welvinia.maxstack.lib.util.material;

import org.bukkit.Material;

public class MaterialParser {

    /** The dye colours in the order of their data values, 0 to 15. */
    public enum DataColor {
        WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
        LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

        public static DataColor fromData(short data) {
            // Indexes by the data value, so a value outside 0 to 15 throws
            // ArrayIndexOutOfBoundsException.
            return values()[data];
        }
    }

    /** The material of that name, in any case; null where the server has none. */
    public static Material parse(String name) {
        return Material.getMaterial(name.toUpperCase());
    }

    public static Material parseOr(String name, String fallback) {
        Material material = parse(name);
        // The fallback is parsed the same way and gives null if it is unknown too.
        return material != null ? material : parse(fallback);
    }

    public static boolean isSpawnEgg(Material material) {
        return material.name().endsWith("SPAWN_EGG") || material.name().equals("MONSTER_EGG");
    }

    public static boolean isSpawner(Material material) {
        return material.name().equals("SPAWNER") || material.name().equals("MOB_SPAWNER");
    }

    /** Whether the material's name matches the regular expression. */
    public static boolean matches(Material material, String regex) {
        // String.matches needs the whole name to match, so .*_WOOL matches WHITE_WOOL but WOOL
        // alone does not.
        return material.name().matches(regex);
    }

}
