/*
 * Plain concatenation; a null part appears as the text null, so a null text gives %null%.
 */
package textutil;

/** Text between a prefix and a suffix, e.g. a LIKE pattern "%text%". */
public final class StringUtils {
    private StringUtils() {
    }

    public static String surround(String prefix, String text, String suffix) {
        return prefix + text + suffix;
    }
}
