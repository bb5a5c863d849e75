/*
 * Abstract base for reading or writing keyed parcels. Subclasses supply getState for nested
 * objects, seekKey to find an entry and startEntry to begin writing one. The three ArrayMap caches
 * are set once at construction and exposed as public final fields.
 */
package app.parcel;

import androidx.collection.ArrayMap;

/**
 * A keyed parcel format: each entry is a length, a key and its data. Subclasses read or write the
 * entries; the three caches are shared with the sub-parcels they create.
 */
public abstract class ParcelMapBase {
    public final ArrayMap primaryCache;
    public final ArrayMap secondaryCache;
    public final ArrayMap tertiaryCache;

    public ParcelMapBase(ArrayMap primaryCache, ArrayMap secondaryCache, ArrayMap tertiaryCache) {
        this.primaryCache = primaryCache;
        this.secondaryCache = secondaryCache;
        this.tertiaryCache = tertiaryCache;
    }

    /** A sub-parcel for a nested object, starting at the current position. */
    public abstract ParcelMapBase getState();

    /** Moves to the entry with this key; false when it is not present. */
    public abstract boolean seekKey(int key);

    /** Starts writing the entry with this key. */
    public abstract void startEntry(int key);
}
