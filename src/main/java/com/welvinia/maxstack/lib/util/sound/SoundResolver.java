/*
 * Finds a Sound by exact, case-sensitive name with a linear scan, so an unknown name gives null
 * instead of valueOf's exception.
 */
package com.welvinia.maxstack.lib.util.sound;

import org.bukkit.Sound;

public class SoundResolver {

    /** The sound of that name, or null where the server has none. */
    public static Sound resolve(String name) {
        for (Sound sound : Sound.values()) {
            if (sound.name().equals(name)) {
                return sound;
            }
        }
        return null;
    }

}
