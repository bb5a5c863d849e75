/*
 * Stamps one round, optionally blurred dot, with the given diameter, into MaskRenderer's alphaMask
 * at image point x, y. When erase is true the dot adds full coverage in opaque black; otherwise
 * the CLEAR xfermode removes coverage under the dot. The blur comes from updateBlur() with
 * ImageViewModel.brightnessFactor as softness, and drawing is clipped to the dot's padded square.
 */
package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.lorrinex.handlers.ImageViewModel;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class StrokeCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final MaskRenderer maskRenderer;
    public final float radius;
    public final int x;
    public final int y;
    public final boolean erase;

    public StrokeCoroutine(MaskRenderer maskRenderer, float radius, int x, int y, boolean erase, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.maskRenderer = maskRenderer;
        this.radius = radius;
        this.x = x;
        this.y = y;
        this.erase = erase;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new StrokeCoroutine(this.maskRenderer, this.radius, this.x, this.y, this.erase, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StrokeCoroutine coroutine = (StrokeCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        this.maskRenderer.updateBlur(this.radius, ImageViewModel.brightnessFactor);
        this.maskRenderer.paint.setMaskFilter(this.maskRenderer.blurFilter);
        this.maskRenderer.paint.setStrokeWidth(this.radius);
        // A round cap makes drawPoint() produce a disc whose diameter is the stroke width.
        this.maskRenderer.paint.setStrokeCap(Paint.Cap.ROUND);
        this.maskRenderer.paint.setAntiAlias(true);
        // Example: radius 20 with blur 5 gives margin 15, so the clip is the square from x-15,
        // y-15 to x+15, y+15.
        float margin = (this.radius / 2.0f) + this.maskRenderer.blurRadius;

        RectF bounds = this.maskRenderer.bounds;
        float left = this.x - margin;
        float top = this.y - margin;
        float right = this.x + margin;
        float bottom = margin + this.y;
        bounds.set(left, top, right, bottom);
        Canvas canvas = this.maskRenderer.alphaCanvas;
        Intrinsics.checkNotNull(canvas);
        // save() pairs with restore() at the end, which drops the clip again.
        canvas.save();

        Canvas canvas2 = this.maskRenderer.alphaCanvas;
        Intrinsics.checkNotNull(canvas2);
        canvas2.clipRect(bounds);

        if (this.erase) {
            // Only the full alpha lands in the ALPHA_8 mask; the colour channels are discarded
            // there.
            this.maskRenderer.paint.setARGB(255, 0, 0, 0);

            Canvas canvas1 = this.maskRenderer.alphaCanvas;
            Intrinsics.checkNotNull(canvas1);
            canvas1.drawPoint((float) this.x, (float) this.y, this.maskRenderer.paint);
        } else {
            Paint paint = this.maskRenderer.paint;
            PorterDuffXfermode clearMode = this.maskRenderer.clearMode;
            if (clearMode != null) {
                // CLEAR removes coverage under the dot, and partly under its blurred edge,
                // whatever the paint colour; the xfermode is removed straight after.
                paint.setXfermode(clearMode);
                Canvas canvas3 = this.maskRenderer.alphaCanvas;
                Intrinsics.checkNotNull(canvas3);
                canvas3.drawPoint((float) this.x, (float) this.y, this.maskRenderer.paint);
                this.maskRenderer.paint.setXfermode(null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("clearMode");
                throw null;
            }
        }

        // The mask filter and xfermode are reset, but stroke width, cap and colour stay on the
        // shared paint.
        this.maskRenderer.paint.setMaskFilter(null);
        Canvas canvas4 = this.maskRenderer.alphaCanvas;
        Intrinsics.checkNotNull(canvas4);
        canvas4.restore();
        return Unit.INSTANCE;
    }
}
