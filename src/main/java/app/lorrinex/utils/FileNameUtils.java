/*
 * Concatenates the parts with nothing added between them: "Sky", " (2)" and ".png" give "Sky
 * (2).png".
 */
package app.lorrinex.utils;

/** An export's file name: title, suffix and extension. */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    public static String buildName(String title, String suffix, String extension) {
        return title + suffix + extension;
    }
}
