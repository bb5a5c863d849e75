package app.drawing;

import android.graphics.ColorMatrix;

import j8.p_2;
import t8.v_2;
import v7.k_2;

/**
 * Fills the Binarizer's ColorMatrix from level, then redraws through applyFilter.
 */
public final class ColorMatrixCoroutine extends b8.f_2 implements p_2 {
    public final float level;
    public final Binarizer binarizer;

    public ColorMatrixCoroutine(float level, Binarizer binarizer, z7.d_2 completion) {
        super(completion);
        this.level = level;
        this.binarizer = binarizer;
    }

    @Override
    public final z7.d_2 a(Object obj, z7.d_2 completion) {
        return new ColorMatrixCoroutine(level, binarizer, completion);
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        ColorMatrixCoroutine coroutine = (ColorMatrixCoroutine) a((v_2) obj, (z7.d_2) obj2);
        k_2 unit = k_2.a;
        coroutine.k(unit);
        return unit;
    }

    @Override
    public final Object k(Object obj) {
        Binarizer binarizer = this.binarizer;
        ColorMatrix colorMatrix = binarizer.colorMatrix;
        c9.b_2.P(obj);
        float level = this.level;
        // From 1000 up, every RGB row is 85·(R+G+B) plus offset. Level 1015 gives offset -32512.5,
        // so a pixel turns white when R+G+B exceeds 382.5 and black below that.
        if (level >= 1000.0f) {
            colorMatrix.reset();
            float offset = -((int) (level - 1000) / 30.0f * 255) * 255.0f;
            float[] combinedValue = {85.0f, 85.0f, 85.0f, 0.0f, offset, 85.0f, 85.0f, 85.0f, 0.0f, offset, 85.0f, 85.0f, 85.0f, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            colorMatrix.set(combinedValue);
            binarizer.applyFilter();
        } else {
            colorMatrix.reset();
            // Below 1000 this is luminance gray scaled by level/12.5, with weights summing to 1.
            // Level 12.5 is plain grayscale and 25 doubles brightness.
            float radius = level / 25.0f / 0.5f;
            float channel1 = 0.213f * radius;
            float channel2 = 0.715f * radius;
            float channel3 = radius * 0.072f;
            float[] colorMatrixArray = {channel1, channel2, channel3, 0.0f, 0.0f, channel1, channel2, channel3, 0.0f, 0.0f, channel1, channel2, channel3, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            colorMatrix.set(colorMatrixArray);
            binarizer.applyFilter();
        }
        return k_2.a;
    }
}
