// Stand-in for the Bukkit API: not the real thing.
package org.bukkit;

public final class ChatColor {

    /** Turns each altColorChar before a colour or format code into a section sign and that code in lower case. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] text = textToTranslate.toCharArray();
        for (int i = 0; i < text.length - 1; i++) {
            char code = Character.toLowerCase(text[i + 1]);
            if (text[i] == altColorChar && "0123456789abcdefklmnor".indexOf(code) >= 0) {
                text[i] = '\u00a7';
                text[i + 1] = code;
            }
        }
        return new String(text);
    }
}
