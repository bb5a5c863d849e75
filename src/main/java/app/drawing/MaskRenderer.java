/*
 * Keeps the masks that decide where the binarized image gives way to the original. alphaMask is
 * the working mask that StrokeCoroutine paints into, eraseMask is a second mask of the same size,
 * and colorBuffer holds the composite built by composeMask(): binarized pixels except where
 * alphaMask has coverage, where the original shows. drawPath() limits that rebuild to one stroke's
 * padded bounds, and applyBinarization() applies the same rule to a separate output bitmap. One
 * Paint is shared with the coroutines, so steps here that set a colour filter or xfermode clear it
 * again.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.lorrinex.handlers.Pixmap;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;

public final class MaskRenderer {
    public final Canvas alphaCanvas;
    public Bitmap alphaMask;
    public BlurMaskFilter blurFilter;
    /**
     * Blur radius in pixels set by updateBlur(); added to half the stroke width when padding a
     * stroke's clip rectangle.
     */
    public float blurRadius;
    public final Bitmap colorBuffer;
    public final Canvas colorCanvas;
    public Bitmap eraseMask;
    public final Canvas eraseCanvas;
    public final PorterDuffXfermode clearMode;
    public final PorterDuffXfermode dstOverMode;
    public final PorterDuffXfermode dstOutMode;
    /**
     * lastWidth and lastHeight cache the arguments of the last updateBlur() call; -1 means no call
     * yet.
     */
    public float lastHeight;
    public float lastWidth;
    public final RectF bounds;
    public final Pixmap pixmap;
    public final Paint paint;

    public MaskRenderer(Pixmap pixmap) {
        Intrinsics.checkNotNullParameter(pixmap, "pixmap");
        Bitmap inputBitmap = pixmap.original;

        this.pixmap = pixmap;
        this.paint = new Paint();
        this.lastWidth = -1.0f;
        this.lastHeight = -1.0f;
        this.bounds = new RectF();
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);

        // All three bitmaps match the original image's size, so they can be drawn onto each other
        // at 0,0 without scaling.
        Bitmap bitmapColorBufferx = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.colorBuffer = bitmapColorBufferx;
        this.colorCanvas = new Canvas(bitmapColorBufferx);

        this.alphaMask = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ALPHA_8);

        Bitmap alphaMaskBitmap = this.alphaMask;
        Intrinsics.checkNotNull(alphaMaskBitmap);
        this.alphaCanvas = new Canvas(alphaMaskBitmap);
        this.alphaCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.eraseMask = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ALPHA_8);

        Bitmap eraseMaskBitmap = this.eraseMask;
        Intrinsics.checkNotNull(eraseMaskBitmap);
        final Canvas eraseMaskCanvas = new Canvas(eraseMaskBitmap);
        this.eraseCanvas = eraseMaskCanvas;
        eraseMaskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.dstOverMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        this.dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    public final void composeMask() {
        this.colorCanvas.drawBitmap(this.pixmap.binarized, 0.0f, 0.0f, this.paint);
        Paint paint = this.paint;
        // DST_OUT removes colorBuffer pixels in proportion to alphaMask's alpha, and DST_OVER then
        // draws the original only behind what is left. A pixel with mask alpha 255 ends up fully
        // original; one with alpha 0 stays binarized.
        PorterDuffXfermode inputPorterDuffXfermodex = this.dstOutMode;
        if (inputPorterDuffXfermodex != null) {
            paint.setXfermode(inputPorterDuffXfermodex);
            Canvas canvas = this.colorCanvas;

            final Bitmap alphaMaskBitmap = this.alphaMask;
            Intrinsics.checkNotNull(alphaMaskBitmap);
            canvas.drawBitmap(alphaMaskBitmap, 0.0f, 0.0f, this.paint);

            Paint paint2 = this.paint;
            PorterDuffXfermode porterDuffXfermode = this.dstOverMode;
            if (porterDuffXfermode != null) {
                paint2.setXfermode(porterDuffXfermode);
                this.colorCanvas.drawBitmap(this.pixmap.original, 0.0f, 0.0f, this.paint);
                // Resetting the xfermode returns later draws with this shared paint to
                // source-over.
                this.paint.setXfermode(null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("dstOverMode");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("dstOutMode");
            throw null;
        }
    }

    public final void applyBinarization(Bitmap outputBitmap, Binarizer binarizer) {
        Intrinsics.checkNotNullParameter(binarizer, "binarizator");
        Canvas canvas = new Canvas(outputBitmap);
        int width = outputBitmap.getWidth();
        int height = outputBitmap.getHeight();
        Bitmap.Config config = outputBitmap.getConfig();
        // A scratch bitmap of the output's size and config, falling back to ARGB_8888 when the
        // config is unknown.
        Bitmap bitmapColorBufferx = Bitmap.createBitmap(width, height, config == null ? Bitmap.Config.ARGB_8888 : config);
        Intrinsics.checkNotNullExpressionValue(bitmapColorBufferx, "createBitmap(...)");
        Canvas canvas2 = new Canvas(bitmapColorBufferx);
        this.paint.setColorFilter(new ColorMatrixColorFilter(binarizer.colorMatrix));
        canvas2.drawBitmap(outputBitmap, 0.0f, 0.0f, this.paint);
        this.paint.setColorFilter(null);
        // alphaMask is stretched to this rectangle, so an output at twice the image size spreads
        // each mask pixel over 2 by 2 pixels.
        RectF destination = new RectF(0.0f, 0.0f, outputBitmap.getWidth(), outputBitmap.getHeight());
        Paint paint = this.paint;
        PorterDuffXfermode porterDuffXfermode = this.dstOutMode;
        if (porterDuffXfermode != null) {
            paint.setXfermode(porterDuffXfermode);
            Bitmap bitmap = this.alphaMask;
            Intrinsics.checkNotNull(bitmap);
            canvas2.drawBitmap(bitmap, null, destination, this.paint);
            PorterDuffXfermode porterDuffXfermode2 = this.dstOverMode;
            if (porterDuffXfermode2 != null) {
                this.paint.setXfermode(porterDuffXfermode2);
                canvas2.drawBitmap(outputBitmap, 0.0f, 0.0f, this.paint);
                this.paint.setXfermode(null);
                // The finished composite goes back over the input with source-over, and the
                // scratch bitmap is then freed with recycle().
                canvas.drawBitmap(bitmapColorBufferx, 0.0f, 0.0f, this.paint);
                bitmapColorBufferx.recycle();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("dstOverMode");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("dstOutMode");
            throw null;
        }
    }

    public final void drawPath(BrushPath myPath) {
        Intrinsics.checkNotNullParameter(myPath, "myPath");
        float strokeWidth = myPath.strokeWidth;
        updateBlur(strokeWidth, myPath.softness);
        // Example: width 20 and softness 0.5 give blur 5, so the stroke's bounds grow by 15 on
        // each side.
        float margin = (strokeWidth / 2.0f) + this.blurRadius;
        float left = myPath.bounds.left - margin;
        float top = myPath.bounds.top - margin;
        float right = myPath.bounds.right + margin;
        float bottom = myPath.bounds.bottom + margin;
        this.bounds.set(left, top, right, bottom);

        // The clip restricts composeMask() to the stroke's area; save and restore keep it from
        // affecting later full-size draws.
        this.colorCanvas.save();
        this.colorCanvas.clipRect(this.bounds);
        composeMask();
        this.colorCanvas.restore();
    }

    public final void updateBlur(float radius, float malp) {
        // Returns early when called with the same pair again, so blurFilter is reused between
        // strokes of equal size and softness.
        if (radius == this.lastWidth && malp == this.lastHeight) {
            return;
        }
        // Half the width clamped to 1..64: width 200 gives 64, and width 1 gives 1.
        float brushSize = radius / 2.0f;
        if (brushSize > 64.0f) {
            brushSize = 64.0f;
        }
        if (brushSize < 1.0f) {
            brushSize = 1.0f;
        }
        this.blurRadius = brushSize * malp;
        this.blurFilter = null;
        // Softness 0 or below leaves blurFilter null, which removes any mask filter when
        // StrokeCoroutine applies it.
        if (this.blurRadius > 0.0f) {
            this.blurFilter = new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL);
        }
        this.lastWidth = radius;
        this.lastHeight = malp;
    }

    public final Object renderMaskAsync(kotlin.coroutines.Continuation continuation) {
        // Stage 4 of LayerRenderCoroutine, run on the Default dispatcher, reloads alphaMask from
        // pixmap.mask.
        Object a = BuildersKt.withContext(Dispatchers.getDefault(), new LayerRenderCoroutine(this, null, 4), continuation);
        if (a == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return a;
        }
        return Unit.INSTANCE;
    }
}
