/*
 * Base of every tag; each subclass names its NbtType, which NbtType.writeValue uses to pick how
 * the tag's payload is written.
 */
package com.welvinia.maxstack.remapping;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The abstract NBT tag that TagEntry and TagOutputStream are written against. */
public abstract class NbtTag {

    /** The charset that tag names and string tags are written in. */
    public static final Charset charset = StandardCharsets.UTF_8;

    public static int count;
    public static int errors;

    public abstract NbtType getType();

}
