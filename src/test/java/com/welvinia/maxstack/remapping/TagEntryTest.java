/*
 * Checks TagEntry's printed form and its equality by key and value.
 */
package com.welvinia.maxstack.remapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvinia.maxstack.lib.util.nbt.tag.NbtString;

import org.junit.jupiter.api.Test;

class TagEntryTest {

    @Test
    void showsItsKeyQuotedBeforeItsValue() {
        String text = new TagEntry<>("say \"hi\"\\", new NbtString("x")).toString();

        // Expects the key quoted, with each quote and the backslash escaped by a backslash.
        assertTrue(text.startsWith("\"say \\\"hi\\\"\\\\\""), text);
        // The value prints through NbtString.toString, quoted.
        assertTrue(text.endsWith("\"x\""), text);
    }

    @Test
    void equalsAnEntryOfTheSameKeyAndValue() {
        TagEntry<NbtString> entry = new TagEntry<>("id", new NbtString("pig"));

        assertEquals(entry, new TagEntry<>("id", new NbtString("pig")));
        // Equal entries give equal hash codes, as HashMap and sets need.
        assertEquals(entry.hashCode(), new TagEntry<>("id", new NbtString("pig")).hashCode());
        // Keys compare case-sensitively.
        assertNotEquals(entry, new TagEntry<>("Id", new NbtString("pig")));
        assertNotEquals(entry, new TagEntry<>("id", new NbtString("cow")));
        // A null key is accepted and simply differs from id.
        assertNotEquals(entry, new TagEntry<>(null, new NbtString("pig")));
        assertNotEquals(entry, null);
    }

}
