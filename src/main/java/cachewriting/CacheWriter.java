package cachewriting;

/** Writes one disk cache entry. */
public interface CacheWriter {
}
