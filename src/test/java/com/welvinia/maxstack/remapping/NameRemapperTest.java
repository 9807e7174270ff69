/*
 * Checks that NameRemapper returns type, method and field names unchanged when no digest is
 * loaded, array descriptors included.
 */
package com.welvinia.maxstack.remapping;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NameRemapperTest {

    @Test
    void handsNamesBackUnchangedWithoutALoadedDigest() {
        assertEquals("[[Ljava.lang.String;", NameRemapper.remapTypeName("[[Ljava.lang.String;"));
        assertEquals("getTag", NameRemapper.remapMethodName("getTag", String.class, new Class[] { int.class }));
        assertEquals("value", NameRemapper.remapFieldName(String.class, "value"));
    }

}
