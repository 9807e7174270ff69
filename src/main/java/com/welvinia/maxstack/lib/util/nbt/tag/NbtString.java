/*
 * Wraps one string value for the tag tree, printing it quoted and comparing tags by their text so
 * that entries with equal values compare equal.
 */
package com.welvinia.maxstack.lib.util.nbt.tag;

import com.welvinia.maxstack.remapping.NbtTag;
import com.welvinia.maxstack.remapping.NbtType;
import com.welvinia.maxstack.remapping.StringQuoter;

/** A string tag. */
public class NbtString extends NbtTag {

    private final String value;

    public NbtString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public NbtType getType() {
        return NbtType.STRING;
    }

    @Override
    public String toString() {
        // A value such as a"b prints as "a\"b", escaped by StringQuoter.
        return StringQuoter.quote(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NbtString && value.equals(((NbtString) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

}
