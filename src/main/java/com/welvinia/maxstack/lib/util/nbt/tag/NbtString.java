package com.welvinia.maxstack.lib.util.nbt.tag;

import com.welvinia.maxstack.remapping.ErrorCounter;
import com.welvinia.maxstack.remapping.Flags;
import com.welvinia.maxstack.remapping.StringQuoter;

/** A string tag. */
public class NbtString extends ErrorCounter {

    private final String value;

    public NbtString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public Flags getFlags() {
        return Flags.STRING;
    }

    @Override
    public String toString() {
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
