/*
 * The builder is changed in place, so both parts stay appended after the call returns.
 */
package text;

/** String building helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** Appends both parts to builder and returns the whole text. */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
