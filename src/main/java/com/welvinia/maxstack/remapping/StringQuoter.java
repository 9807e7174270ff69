/*
 * Quotes text, escaping backslashes before quotes so the added escapes are not doubled.
 */
package com.welvinia.maxstack.remapping;

public class StringQuoter {

    /** The text in double quotes, with its backslashes and double quotes escaped. */
    public static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

}
