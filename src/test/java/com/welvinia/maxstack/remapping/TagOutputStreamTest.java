/*
 * Checks the bytes TagOutputStream writes for nested compounds and the inputs it refuses.
 */
package com.welvinia.maxstack.remapping;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welvinia.maxstack.lib.util.nbt.tag.NbtCompound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class TagOutputStreamTest {

    @Test
    void writesACompoundWithItsEntriesAsNbtLaysThemOut() throws IOException {
        NbtCompound pos = new NbtCompound();
        pos.setString("x", "1");
        NbtCompound root = new NbtCompound();
        root.setString("name", "Stève");
        root.setCompound("pos", pos);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // The root is written as an entry with an empty name, so it starts with its type and a
        // zero length.
        new TagOutputStream(bytes).writeEntry(new TagEntry<>("", root));

        // Each entry is its type id, a two-byte big-endian name length, the name, then the
        // payload; Stève is 6 bytes, not 5, because è takes two in UTF-8.
        assertArrayEquals(new byte[] {
                10, 0, 0,                                                   // compound, name ""
                8, 0, 4, 'n', 'a', 'm', 'e', 0, 6, 'S', 't', (byte) 0xC3, (byte) 0xA8, 'v', 'e',
                10, 0, 3, 'p', 'o', 's',
                8, 0, 1, 'x', 0, 1, '1',
                0,                                                          // end of pos
                0 },                                                        // end of root
                bytes.toByteArray());
    }

    @Test
    void refusesWhatNbtCannotHold() {
        TagOutputStream out = new TagOutputStream(new ByteArrayOutputStream());
        // 65536 bytes is one more than a two-byte length can count.
        assertThrows(IOException.class, () -> out.writeString("a".repeat(0x10000)));

        NbtTag intTag = new NbtTag() {
            @Override
            public NbtType getType() {
                return NbtType.INT;
            }
        };
        // NbtType.writeValue has no writer for INT.
        assertThrows(IOException.class, () -> out.writeEntry(new TagEntry<>("n", intTag)));
    }

}
