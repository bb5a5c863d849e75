package cache;

import androidx.collection.ArrayMap;

/** androidx.collection.ArrayMap under the name ParcelMapWriter gives it. */
public class CacheMap<K, V> extends ArrayMap<K, V> {
    public CacheMap(int capacity) {
        super(capacity);
    }
}
