/*
 * Checks ReflectionBase against small nested classes, relying on NameRemapper handing names back
 * unchanged when no digest is loaded.
 */
package com.welvinia.maxstack.core.support;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ReflectionBaseTest {

    /**
     * Private members in the superclass show that the search climbs to Base and makes them
     * accessible.
     */
    static class Base {
        private String secret = "base";

        private String greet(String name) {
            return "hi " + name;
        }
    }

    static class Child extends Base {
        String size() {
            return "none";
        }

        String size(int n) {
            return "n" + n;
        }
    }

    @Test
    void findsMethodsByNameAloneOrByTheirParameters() throws Exception {
        // greet takes a String yet is found with no types, and is invoked with one argument.
        assertEquals("hi Al", ReflectionBase.getMethod(Child.class, "greet", new Class[0]).invoke(new Child(), "Al"));
        assertArrayEquals(new Class[] { int.class },
                ReflectionBase.getMethod(Child.class, "size", new Class[] { int.class }).getParameterTypes());
        assertEquals("none", ReflectionBase.invoke(new Child(), "size", new Object[0]));
        // A non-empty array allows no name-only fallback, so size(String) is missing.
        assertThrows(NoSuchMethodException.class, () -> ReflectionBase.getMethod(Child.class, "size", new Class[] { String.class }));
    }

    @Test
    void findsAnInheritedPrivateField() throws Exception {
        assertEquals("base", ReflectionBase.findField(Child.class, "secret", true).get(new Child()));
        assertThrows(NoSuchFieldException.class, () -> ReflectionBase.findField(Child.class, "missing", true));
    }

}
