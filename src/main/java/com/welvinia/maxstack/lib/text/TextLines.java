/*
 * Splits text at each newline and puts a prefix before every line.
 */
package com.welvinia.maxstack.lib.text;

import java.util.ArrayList;
import java.util.List;

public class TextLines {

    /** Each line of the text, with the prefix before it. */
    public static List<String> split(String prefix, String text) {
        List<String> lines = new ArrayList<>();
        // String.split drops trailing empty parts, so a final newline adds no line.
        for (String line : text.split("\n")) {
            lines.add(prefix + line);
        }
        return lines;
    }

}
