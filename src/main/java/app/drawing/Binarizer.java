/*
 * Recolours the original image into pixmap.binarized through a colour matrix. process() stores the
 * threshold and hands ColorMatrixCoroutine to the Default dispatcher; that coroutine fills
 * colorMatrix and then calls applyFilter() to redraw the binarized bitmap from pixmap.original.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import app.lorrinex.handlers.Pixmap;
import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;

public final class Binarizer {
    public final Paint paint;
    public final Canvas canvas;
    public final ColorMatrix colorMatrix;
    public final Pixmap pixmap;
    public float threshold;

    public Binarizer(Pixmap imageHolder) {
        this.pixmap = imageHolder;
        this.colorMatrix = new ColorMatrix();
        this.canvas = new Canvas(imageHolder.binarized);
        this.paint = new Paint();
    }

    public final Object process(float threshold, kotlin.coroutines.Continuation continuation) {
        this.threshold = threshold;
        Object result = BuildersKt.withContext(Dispatchers.getDefault(), new ColorMatrixCoroutine(threshold, this, null), continuation);
        // withContext either suspends, and the marker goes back to the caller, or finishes at once
        // and its result is replaced by Unit.
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public final void applyFilter() {
        Canvas canvas = this.canvas;
        // Clearing first matters because drawBitmap blends over the old pixels; without it,
        // transparent areas of the source would keep the previous result.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(this.colorMatrix);
        this.paint.setColorFilter(colorMatrixColorFilter);
        canvas.drawBitmap(this.pixmap.original, 0.0f, 0.0f, this.paint);
        // The shared paint is left without a filter so later draws with it are not recoloured.
        this.paint.setColorFilter(null);
    }
}
