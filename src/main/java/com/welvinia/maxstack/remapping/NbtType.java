/*
 * Lists the tag types and writes keys and payloads of the two that the project builds, strings and
 * compounds, through TagOutputStream.
 */
package com.welvinia.maxstack.remapping;

import com.welvinia.maxstack.lib.util.nbt.tag.NbtCompound;
import com.welvinia.maxstack.lib.util.nbt.tag.NbtString;

import java.io.IOException;

/** The NBT tag types; the ordinal of each is its type id in the NBT binary format. */
public enum NbtType {
    /**
     * Reordering constants changes the ids written; STRING must stay 8 and COMPOUND 10.
     */
    END, BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, BYTE_ARRAY, STRING, LIST, COMPOUND, INT_ARRAY, LONG_ARRAY;

    public void writeKey(String key, TagOutputStream out) throws IOException {
        out.writeString(key);
    }

    /** Writes the tag's payload: a string as its text, a compound as its entries and an END. */
    public void writeValue(NbtTag tag, TagOutputStream out) throws IOException {
        switch (this) {
            case STRING:
                out.writeString(((NbtString) tag).getValue());
                break;
            case COMPOUND:
                for (TagEntry<NbtTag> entry : ((NbtCompound) tag).getEntries()) {
                    out.writeEntry(entry);
                }
                // The END id, 0, closes the compound; without it a reader would run on into the
                // bytes that follow.
                out.writeByte(END.ordinal());
                break;
            default:
                throw new IOException("no writer for tag type " + this);
        }
    }

}
