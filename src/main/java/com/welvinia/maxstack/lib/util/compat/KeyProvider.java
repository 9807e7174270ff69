/*
 * Reads the running server's version: getKey from the implementation class's package, the
 * comparisons from Bukkit's version string.
 */
package com.welvinia.maxstack.lib.util.compat;

import org.bukkit.Bukkit;

public class KeyProvider {

    /** The server's version key: the last part of the package name of the server's class. */
    public static String getKey() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        // With no dot in the name, lastIndexOf gives -1 and the whole name returns.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static boolean isAtLeast(int major, int minor) {
        return compare(major, minor) >= 0;
    }

    public static boolean isAtMost(int major, int minor) {
        return compare(major, minor) <= 0;
    }

    // compares the major.minor of the server's Bukkit version, such as 1.20.4-R0.1-SNAPSHOT, with the one given
    private static int compare(int major, int minor) {
        // For 1.20.4-R0.1-SNAPSHOT this keeps 1.20.4 and splits it into 1, 20 and 4; the patch
        // number is never compared.
        String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        int serverMajor = Integer.parseInt(parts[0]);
        int serverMinor = Integer.parseInt(parts[1]);
        return serverMajor != major ? Integer.compare(serverMajor, major) : Integer.compare(serverMinor, minor);
    }

}
