// Stand-in for the Bukkit server API (see README): only the members that the plug-in calls.
package org.bukkit;

public enum ChatColor {
    /**
     * Only four colours; Bukkit's ChatColor also has the other colours and formats such as BOLD.
     */
    GREEN('a'), AQUA('b'), YELLOW('e'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789abcdefklmnorx";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    /** Turns each altColorChar that stands before a colour or format code into the colour character. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        StringBuilder text = new StringBuilder(textToTranslate);
        for (int i = 0; i + 1 < text.length(); i++) {
            char next = Character.toLowerCase(text.charAt(i + 1));
            if (text.charAt(i) == altColorChar && CODES.indexOf(next) >= 0) {
                text.setCharAt(i, COLOR_CHAR);
                text.setCharAt(i + 1, next);
            }
        }
        return text.toString();
    }
}
