/*
 * Holds one decoded picture with two same-size companions that the constructor creates: an
 * ARGB_8888 copy and an ALPHA_8 mask with a canvas that draws into it.
 */
package app.lorrinex.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;

/**
 * The decoded picture being edited: the colour original at screen size, the gray/binarized copy
 * that Binarizer draws into, and the ALPHA_8 mask (with its canvas) that reveals the original.
 * originalWidth and originalHeight are the oriented full-size dimensions of the file.
 */
public final class Pixmap {
    public final String path;
    public final String name;
    public final String mimeType;
    public final Bitmap original;
    public final Bitmap binarized;
    public final Bitmap mask;
    public final Canvas maskCanvas;
    /**
     * Can differ from original's width and height, which are those of the screen-size bitmap.
     */
    public final int originalWidth;
    public final int originalHeight;

    public Pixmap(String path, Bitmap bitmap, int originalWidth, int originalHeight, String mimeType) {
        this.path = path;
        // The last path segment, e.g. "/a/b/cat.jpg" gives "cat.jpg".
        this.name = new File(path).getName();
        this.mimeType = mimeType;
        this.original = bitmap;
        // Both new bitmaps take bitmap's size, so pixel (x, y) lines up across all three.
        this.binarized = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // ALPHA_8 keeps one byte per pixel, a quarter of ARGB_8888's four, and a new bitmap starts
        // with every byte zero.
        this.mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
        // Drawing on maskCanvas writes straight into mask.
        this.maskCanvas = new Canvas(this.mask);
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }
}
