/*
 * Extends DataOutputStream with writers for length-prefixed strings and for tagged map entries. An
 * entry is written as a type byte followed by whatever key and value bytes the entry's NbtType
 * produces.
 */
package com.welvinia.maxstack.remapping;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class TagOutputStream extends DataOutputStream {

    /**
     * Message for strings too long to encode; the static block decodes it with the same seven-mask
     * XOR cycle.
     */
    private static final String errorMessage;

    static {
        // the message is stored XOR-encoded and decoded once at class load
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        errorMessage = new String(chars).intern();
    }

    public TagOutputStream(OutputStream out) {
        super(out);
    }

    public void writeString(String value) throws IOException {
        final byte[] data = value.getBytes(NbtTag.charset);
        // The limit counts encoded bytes, not characters, because the prefix is a 16-bit length;
        // 65535 bytes passes, while 65536 throws before anything is written.
        if (data.length > 0xFFFF) {
            throw new IOException(errorMessage);
        }
        // writeShort keeps the low 16 bits, so lengths above 32767 still round-trip when read as
        // unsigned; for three bytes the prefix is 00 03.
        writeShort(data.length);
        write(data);
    }

    public <T extends NbtTag> void writeEntry(Map.Entry<String, T> entry) throws IOException {
        final String key = entry.getKey();
        final T value = entry.getValue();
        // The value must be non-null, because its type is taken from it.
        final NbtType type = value.getType();

        // The type id goes first as a single byte so a reader can pick the NbtType before parsing
        // the key and value; writeByte keeps only the low 8 bits of the ordinal.
        writeByte(type.ordinal());
        type.writeKey(key, this);
        type.writeValue(value, this);
    }

}
