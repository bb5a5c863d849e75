/*
 * Declares the calls a bitmap pool answers: two lookups by size and config, put to return a
 * bitmap, and two memory-release calls.
 */
package bitmappool;

import android.graphics.Bitmap;

/** A pool that hands out bitmaps and takes them back (the shape of Glide's bitmap pool). */
public interface BitmapRecycler {
    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap getDirty(int width, int height, Bitmap.Config config);

    void put(Bitmap bitmap);

    void trimMemory(int level);

    void clearMemory();
}
