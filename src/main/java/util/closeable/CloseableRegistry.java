/*
 * Holds a lock object, a map of tagged objects, an ordered set of closeables and a closed flag.
 * closeQuietly closes a non-null AutoCloseable and rethrows any failure wrapped in
 * RuntimeException.
 */
package util.closeable;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import sync.LockObject;

public final class CloseableRegistry {
    public final LockObject tracker = new LockObject();
    
    public final LinkedHashMap taggedObjects = new LinkedHashMap();
    public final LinkedHashSet closeables = new LinkedHashSet();
    
    /**
     * volatile makes a change visible to other threads without taking the lock.
     */
    public volatile boolean closed;

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }
        }
    }
}
