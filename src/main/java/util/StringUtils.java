package util;

public final class StringUtils {
    private StringUtils() {
    }

    /** Closes the resource; its exception is passed on. */
    public static void close(AutoCloseable closeable) throws Exception {
        closeable.close();
    }
}
