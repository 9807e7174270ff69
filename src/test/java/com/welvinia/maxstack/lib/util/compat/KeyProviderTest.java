/*
 * Checks KeyProvider against the stub server's fixed version.
 */
package com.welvinia.maxstack.lib.util.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;

class KeyProviderTest {

    @Test
    void comparesMajorAndMinorWithTheServersVersion() {
        Bukkit.setServer(new Server(new File("target")));  // answers 1.20.4-R0.1-SNAPSHOT

        // The stub Server lives in package org.bukkit, so the key is its last part.
        assertEquals("bukkit", KeyProvider.getKey());
        // 1.20.4 equals 1.20 on both sides, as the patch is ignored.
        assertTrue(KeyProvider.isAtLeast(1, 20) && KeyProvider.isAtMost(1, 20));
        assertTrue(KeyProvider.isAtLeast(1, 9) && !KeyProvider.isAtMost(1, 7));
        assertFalse(KeyProvider.isAtLeast(1, 21) || KeyProvider.isAtLeast(2, 0));
        assertTrue(KeyProvider.isAtMost(2, 0));
    }

}
