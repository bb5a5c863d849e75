/*
 * Keeps image-editor state. Static flags and settings are shared by every instance; each instance
 * holds its project, filters, undo and history lists, bounds, crop rectangle and zoom.
 * decodeScaledBitmap frees the bitmaps of the static cachedBitmap and reads the file's size, EXIF
 * orientation and MIME type. It then picks a power-of-two sample size near a screen-based target
 * and returns a Pixmap of the upright decoded bitmap.
 */
package app.lorrinex.handlers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import androidx.lifecycle.ViewModel;

import app.drawing.MaskRenderer;
import app.db.project.ProjectEntity;
import app.drawing.Binarizer;

import app.lorrinex.utils.FileUtils;
import com.dranolio.lorrinex.MainActivity;

import exif.ExifReader;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ImageViewModel extends ViewModel {
    /**
     * decodeScaledBitmap recycles its three bitmaps and sets it to null, but returns the new
     * Pixmap without storing it here.
     */
    public static Pixmap cachedBitmap;
    public static boolean showOriginal;
    public static boolean compareMode;
    public static boolean autoEnhance = true;
    public static boolean showGrid = true;
    public static boolean invertSelection;
    public static float maxScale = 2.4F;
    public static float minScale = 0.4F;
    public static boolean edited;
    /** Stroke width factor (preference "stk_w") and brush softness (preference "stk_blu"). */
    public static float strokeWidth = 1.0F;
    public static float brightnessFactor = 0.5F;
    /** Rotation lock ("stk_los") and drawer swipe lock ("stk_lsw"). */
    public static boolean rotationLocked = true;
    public static boolean swipeLocked = true;
    /** saving: the session still needs writing; wasShared: the picture has changes no project save holds. */
    public static boolean saving;
    public static boolean wasShared;
    /** Set by RenderView on every touch-down: this gesture moves the picture instead of painting. */
    public static boolean premium;
    public static boolean loading;
    public ProjectEntity projectEntity;
    public MaskRenderer colorizer;
    public Binarizer bitmapFilter;
    public String currentPath;
    public final ArrayList<actions.HistoryItem> undo;
    public final ArrayList<actions.HistoryItem> history;
    public final RectF bounds;
    public final RectF cropRect;
    public float zoomScale;
    public boolean fitToScreen;

    public ImageViewModel() {
        this.undo = new ArrayList<>();
        this.history = new ArrayList();
        // Starts as a 100 by 100 rectangle at the origin.
        this.bounds = new RectF(0.0F, 0.0F, 100.0F, 100.0F);
        this.cropRect = new RectF();
        this.zoomScale = 1.0F;
        this.fitToScreen = true;
    }

    public static Pixmap decodeScaledBitmap(String imagePath) {
        Intrinsics.checkNotNullParameter(imagePath, "imagePath");
        Pixmap cached = cachedBitmap;
        if (cached != null) {
            // After recycle the old bitmaps cannot be drawn, so nothing on screen may still use
            // them when this runs.
            cached.original.recycle();
            cached.binarized.recycle();
            cached.mask.recycle();
        }

        cachedBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions and MIME type are filled in; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int sampledWidth;
        int sampledHeight;
        int sampleSize;

        try {
            ExifReader exifInterface = new ExifReader(imagePath);
            int orientation = exifInterface.getOrientation();
            // EXIF orientations 5 to 8 swap the picture's axes, so width and height trade places.
            // A 1000x3000 image stored with orientation 6 becomes 3000 wide and 1000 high.
            if (orientation == 5 || orientation == 6 || orientation == 7 || orientation == 8) {
                sampledWidth = originalHeight;
                sampledHeight = originalWidth;
            } else {
                sampledWidth = originalWidth;
                sampledHeight = originalHeight;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            sampledWidth = originalWidth;
            sampledHeight = originalHeight;
        }

        // With no decoder-reported type, the file extension is used, so "shot.webp" gives
        // "image/webp". A path without a dot puts the whole path after "image/".
        if (options.outMimeType == null) {
            String extension = imagePath.substring(imagePath.lastIndexOf(".") + 1);
            Intrinsics.checkNotNullExpressionValue(extension, "substring(...)");
            options.outMimeType = "image/" + extension;
        }

        String mimeType = options.outMimeType;
        Intrinsics.checkNotNullExpressionValue(mimeType, "outMimeType");
        int screenDimension;
        // The longer screen side is clamped: above 1800 becomes 1800, below 800 becomes 800, and
        // 800 to 1023 becomes 1024. So 2400 gives 1800 and 900 gives 1024.
        if (MainActivity.screenWidth > MainActivity.screenHeight) {
            screenDimension = MainActivity.screenWidth;
        } else {
            screenDimension = MainActivity.screenHeight;
        }

        if (screenDimension > 1800) {
            screenDimension = 1800;
        } else if (screenDimension < 800) {
            screenDimension = 800;
        } else if (screenDimension < 1024) {
            screenDimension = 1024;
        }

        int maxDimension = sampledWidth > sampledHeight ? sampledWidth : sampledHeight;

        // Power-of-two sample size whose result is closest to the target dimension
        int scaledDimension = maxDimension;
        sampleSize = 1;
        // Doubles the sample until the scaled side fits. With 4000 against a target of 1800,
        // sample 2 gives 2000 and sample 4 gives 1000.
        while (scaledDimension > screenDimension) {
            sampleSize *= 2;
            scaledDimension = maxDimension / sampleSize;
        }

        if (sampleSize > 1) {
            // The previous sample is kept when it lands closer. In the example, 2000 is 200 away
            // against 800, so the sample goes back to 2 and the longer side ends above the target.
            int diff = Math.abs(scaledDimension - screenDimension);
            int lowerSample = sampleSize / 2;
            int lowerDimension = maxDimension / lowerSample;
            if (Math.abs(lowerDimension - screenDimension) < diff) {
                sampleSize = lowerSample;
            }
        }

        // A null decode makes the method return null.
        Bitmap decodedBitmap = FileUtils.decodeUpright(imagePath, sampleSize, null);
        if (decodedBitmap != null) {
            // The Pixmap receives the upright full-size dimensions, not the dimensions of the
            // sampled bitmap.
            return new Pixmap(imagePath, decodedBitmap, sampledWidth, sampledHeight, mimeType);
        }

        return null;
    }
}
