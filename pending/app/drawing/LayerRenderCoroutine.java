package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

import app.lorrinex.handlers.PreferenceKey;
import j8.p_2;
import t8.v_2;
import v7.k_2;

/**
 * One class covers five mask steps chosen by stage. a() keeps the stage, and f() builds a fresh
 * instance and runs k() at once.
 */
public final class LayerRenderCoroutine extends b8.f_2 implements p_2 {
    public final int stage;
    public final MaskRenderer renderer;

    public LayerRenderCoroutine(MaskRenderer maskRenderer, z7.d_2 completion, int stage) {
        super(completion);
        this.stage = stage;
        this.renderer = maskRenderer;
    }

    @Override
    public final z7.d_2 a(Object obj, z7.d_2 completion) {
        // Any stage outside 0 to 3 becomes 4.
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
    public final Object f(Object obj, Object obj2) {
        int stage = this.stage;
        v_2 coroutineScope = (v_2) obj;
        z7.d_2 completion = (z7.d_2) obj2;
        switch (stage) {
            case 0:
                {
                    LayerRenderCoroutine coroutine = (LayerRenderCoroutine) a(coroutineScope, completion);
                    k_2 unit = k_2.a;
                    coroutine.k(unit);
                    return unit;
                }
            case 1:
                {
                    LayerRenderCoroutine coroutine = (LayerRenderCoroutine) a(coroutineScope, completion);
                    k_2 unit = k_2.a;
                    coroutine.k(unit);
                    return unit;
                }
            case 2:
                {
                    LayerRenderCoroutine coroutine = (LayerRenderCoroutine) a(coroutineScope, completion);
                    k_2 unit = k_2.a;
                    coroutine.k(unit);
                    return unit;
                }
            case 3:
                {
                    LayerRenderCoroutine coroutine = (LayerRenderCoroutine) a(coroutineScope, completion);
                    k_2 unit = k_2.a;
                    coroutine.k(unit);
                    return unit;
                }
            default:
                {
                    LayerRenderCoroutine coroutine = (LayerRenderCoroutine) a(coroutineScope, completion);
                    k_2 unit = k_2.a;
                    coroutine.k(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object k(Object obj) {
        int stage = this.stage;
        k_2 unit = k_2.a;
        MaskRenderer maskRenderer = this.renderer;
        switch (stage) {
            case 0:
                {
                    // Stage 0: -16777216 is opaque black; an ALPHA_8 target keeps only alpha, so
                    // the whole erase mask becomes 255.
                    c9.b_2.P(obj);
                    Canvas elementXX = maskRenderer.eraseCanvas;
                    k8.i_2.b(elementXX);
                    elementXX.drawColor(-16777216);
                    return unit;
                }
            case 1:
                {
                    // Stage 1: alphaMask is replaced by a copy of eraseMask. The copy uses the
                    // shared paint, so its current xfermode and mask filter apply.
                    c9.b_2.P(obj);
                    Canvas elementXX = maskRenderer.alphaCanvas;
                    k8.i_2.b(elementXX);
                    elementXX.drawColor(0, PorterDuff.Mode.CLEAR);
                    Canvas maskRendererX = maskRenderer.alphaCanvas;
                    k8.i_2.b(maskRendererX);
                    Bitmap elementXX1 = maskRenderer.eraseMask;
                    k8.i_2.b(elementXX1);
                    maskRendererX.drawBitmap(elementXX1, 0.0f, 0.0f, maskRenderer.paint);
                    return unit;
                }
            case 2:
                {
                    // Stage 2: alphaMask is published into pixmap.maskCanvas, drawn with no paint.
                    c9.b_2.P(obj);
                    PreferenceKey pixmap = maskRenderer.pixmap;
                    Bitmap alphaMask = maskRenderer.alphaMask;
                    k8.i_2.b(alphaMask);
                    Canvas elementXX1 = (Canvas) pixmap.maskCanvas;
                    elementXX1.drawColor(0, PorterDuff.Mode.CLEAR);
                    elementXX1.drawBitmap(alphaMask, 0.0f, 0.0f, null);
                    return unit;
                }
            case 3:
                {
                    // Stage 3 is the reverse of stage 1: eraseMask is replaced by a copy of
                    // alphaMask.
                    c9.b_2.P(obj);
                    Canvas elementXX = maskRenderer.eraseCanvas;
                    k8.i_2.b(elementXX);
                    elementXX.drawColor(0, PorterDuff.Mode.CLEAR);
                    Canvas maskRendererX = maskRenderer.eraseCanvas;
                    k8.i_2.b(maskRendererX);
                    Bitmap maskRendererX1 = maskRenderer.alphaMask;
                    k8.i_2.b(maskRendererX1);
                    maskRendererX.drawBitmap(maskRendererX1, 0.0f, 0.0f, maskRenderer.paint);
                    return unit;
                }
            default:
                {
                    // An ALPHA_8 bitmap is drawn in the paint's colour, hence opaque black. The
                    // paint stays black afterwards.
                    c9.b_2.P(obj);
                    maskRenderer.paint.setColor(-16777216);
                    Canvas maskRendererX = maskRenderer.alphaCanvas;
                    k8.i_2.b(maskRendererX);
                    maskRendererX.drawColor(0, PorterDuff.Mode.CLEAR);
                    Canvas elementXX = maskRenderer.alphaCanvas;
                    k8.i_2.b(elementXX);
                    elementXX.drawBitmap((Bitmap) maskRenderer.pixmap.mask, 0.0f, 0.0f, maskRenderer.paint);
                    return unit;
                }
        }
    }
}
