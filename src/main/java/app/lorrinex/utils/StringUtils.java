/*
 * Concatenates as given: 2, " (" and ")" give " (2)"; no space or bracket is added.
 */
package app.lorrinex.utils;

/** A numbered suffix such as " (2)". */
public final class StringUtils {
    private StringUtils() {
    }

    public static String formatSuffix(int number, String prefix, String postfix) {
        return prefix + number + postfix;
    }
}
