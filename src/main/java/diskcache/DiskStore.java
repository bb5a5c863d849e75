/*
 * Maps keys to cached files: put stores an entry through a CacheWriter, get finds it, and clear
 * drops every entry.
 */
package diskcache;

import java.io.File;

import cachewriting.CacheWriter;

/** A disk cache: entries by key. */
public interface DiskStore {
    File get(CacheKey key);

    void put(CacheKey key, CacheWriter writer);

    void clear();
}
