/*
 * Runs one of five bitmap copies between MaskRenderer's masks and the pixmap's mask canvas. Stage
 * 0 fills the erase mask, stages 1 and 3 copy between eraseMask and alphaMask in opposite
 * directions, stage 2 publishes alphaMask into pixmap.maskCanvas, and stage 4 reloads alphaMask
 * from pixmap.mask. Each copy clears its target first, so old target pixels do not show through.
 * No step suspends; each draws and returns Unit.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import app.lorrinex.handlers.Pixmap;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

/**
 * One class covers five mask steps chosen by stage. create() keeps the stage, and invoke() builds a
 * fresh instance and runs invokeSuspend() at once.
 */
public final class LayerRenderCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Values 0 to 3 select a stage; invokeSuspend() runs stage 4 for any other value.
     */
    public final int stage;
    public final MaskRenderer renderer;

    public LayerRenderCoroutine(MaskRenderer maskRenderer, kotlin.coroutines.Continuation completion, int stage) {
        super(2, completion);
        this.stage = stage;
        this.renderer = maskRenderer;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        // Each branch copies the stage into the new instance; an unknown stage is normalised to 4,
        // which invokeSuspend() handles like any value outside 0..3.
        switch (this.stage) {
            case 0:
                return new LayerRenderCoroutine(this.renderer, completion, 0);
            case 1:
                return new LayerRenderCoroutine(this.renderer, completion, 1);
            case 2:
                return new LayerRenderCoroutine(this.renderer, completion, 2);
            case 3:
                return new LayerRenderCoroutine(this.renderer, completion, 3);
            default:
                return new LayerRenderCoroutine(this.renderer, completion, 4);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int stage = this.stage;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) obj2;
        // All five branches do the same thing; the value of invokeSuspend() is dropped and Unit
        // returned.
        switch (stage) {
            case 0:
                {
                    LayerRenderCoroutine coroutine = (LayerRenderCoroutine) create(coroutineScope, completion);
                    Unit unit = Unit.INSTANCE;
                    coroutine.invokeSuspend(unit);
                    return unit;
                }
            case 1:
                {
                    LayerRenderCoroutine coroutine = (LayerRenderCoroutine) create(coroutineScope, completion);
                    Unit unit = Unit.INSTANCE;
                    coroutine.invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    LayerRenderCoroutine coroutine = (LayerRenderCoroutine) create(coroutineScope, completion);
                    Unit unit = Unit.INSTANCE;
                    coroutine.invokeSuspend(unit);
                    return unit;
                }
            case 3:
                {
                    LayerRenderCoroutine coroutine = (LayerRenderCoroutine) create(coroutineScope, completion);
                    Unit unit = Unit.INSTANCE;
                    coroutine.invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    LayerRenderCoroutine coroutine = (LayerRenderCoroutine) create(coroutineScope, completion);
                    Unit unit = Unit.INSTANCE;
                    coroutine.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int stage = this.stage;
        Unit unit = Unit.INSTANCE;
        MaskRenderer maskRenderer = this.renderer;
        switch (stage) {
            case 0:
                {
                    // Stage 0: an ALPHA_8 target keeps only alpha, so the whole erase mask becomes
                    // 255.
                    kotlin.ResultKt.throwOnFailure(obj);
                    Canvas eraseCanvas = maskRenderer.eraseCanvas;
                    Intrinsics.checkNotNull(eraseCanvas);
                    eraseCanvas.drawColor(Color.BLACK);
                    return unit;
                }
            case 1:
                {
                    // Stage 1: alphaMask is emptied and refilled from eraseMask through the shared
                    // paint, so that paint's alpha, colour filter or xfermode at that moment
                    // affect the copy.
                    kotlin.ResultKt.throwOnFailure(obj);
                    Canvas clearedCanvas = maskRenderer.alphaCanvas;
                    Intrinsics.checkNotNull(clearedCanvas);
                    clearedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Canvas alphaCanvas = maskRenderer.alphaCanvas;
                    Intrinsics.checkNotNull(alphaCanvas);
                    Bitmap eraseMask = maskRenderer.eraseMask;
                    Intrinsics.checkNotNull(eraseMask);
                    alphaCanvas.drawBitmap(eraseMask, 0.0f, 0.0f, maskRenderer.paint);
                    return unit;
                }
            case 2:
                {
                    kotlin.ResultKt.throwOnFailure(obj);
                    // Stage 2: the pixmap's mask is replaced by alphaMask drawn with no paint, a
                    // plain source-over copy onto the cleared canvas.
                    Pixmap pixmap = maskRenderer.pixmap;
                    Bitmap alphaMask = maskRenderer.alphaMask;
                    Intrinsics.checkNotNull(alphaMask);
                    Canvas maskCanvas = pixmap.maskCanvas;
                    maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    maskCanvas.drawBitmap(alphaMask, 0.0f, 0.0f, null);
                    return unit;
                }
            case 3:
                {
                    // Stage 3 reverses stage 1: eraseMask is emptied and refilled from alphaMask
                    // through the shared paint.
                    kotlin.ResultKt.throwOnFailure(obj);
                    Canvas clearedCanvas = maskRenderer.eraseCanvas;
                    Intrinsics.checkNotNull(clearedCanvas);
                    clearedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Canvas eraseCanvas = maskRenderer.eraseCanvas;
                    Intrinsics.checkNotNull(eraseCanvas);
                    Bitmap alphaMask = maskRenderer.alphaMask;
                    Intrinsics.checkNotNull(alphaMask);
                    eraseCanvas.drawBitmap(alphaMask, 0.0f, 0.0f, maskRenderer.paint);
                    return unit;
                }
            default:
                {
                    kotlin.ResultKt.throwOnFailure(obj);
                    // Stage 4 and any unknown stage: black has alpha 255, so the paint's alpha
                    // does not scale down the mask reloaded from pixmap.mask.
                    maskRenderer.paint.setColor(Color.BLACK);
                    Canvas clearedCanvas = maskRenderer.alphaCanvas;
                    Intrinsics.checkNotNull(clearedCanvas);
                    clearedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Canvas alphaCanvas = maskRenderer.alphaCanvas;
                    Intrinsics.checkNotNull(alphaCanvas);
                    // Drawn at 0,0 without scaling; parts of pixmap.mask beyond alphaMask's size,
                    // which is the original image's size, fall outside the canvas.
                    alphaCanvas.drawBitmap(maskRenderer.pixmap.mask, 0.0f, 0.0f, maskRenderer.paint);
                    return unit;
                }
        }
    }
}
