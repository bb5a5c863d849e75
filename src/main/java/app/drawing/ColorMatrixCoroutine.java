/*
 * Builds the colour matrix that Binarizer applies, choosing one of two formulas by level, and then
 * redraws through binarizer.applyFilter() on whatever thread runs it.
 */
package app.drawing;

import android.graphics.ColorMatrix;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

public final class ColorMatrixCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public final float level;
    public final Binarizer binarizer;

    public ColorMatrixCoroutine(float level, Binarizer binarizer, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.level = level;
        this.binarizer = binarizer;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new ColorMatrixCoroutine(level, binarizer, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ColorMatrixCoroutine coroutine = (ColorMatrixCoroutine) create((CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Binarizer binarizer = this.binarizer;
        ColorMatrix colorMatrix = binarizer.colorMatrix;
        kotlin.ResultKt.throwOnFailure(obj);
        float level = this.level;
        // At 1000 and above each colour channel becomes 85 times the sum of R, G and B plus a
        // negative offset, clamped to 0..255. Level 1000 gives offset 0, so only pure black stays
        // black; level 1030 gives -65025.
        if (level >= 1000.0f) {
            colorMatrix.reset();
            float offset = -((int) (level - 1000) / 30.0f * 255) * 255.0f;
            float[] combinedValue = {85.0f, 85.0f, 85.0f, 0.0f, offset, 85.0f, 85.0f, 85.0f, 0.0f, offset, 85.0f, 85.0f, 85.0f, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            colorMatrix.set(combinedValue);
            binarizer.applyFilter();
        } else {
            colorMatrix.reset();
            // Below 1000 the matrix is luminance grey scaled by level / 12.5: the weights sum to
            // 1, so level 12.5 gives plain grey and level 25 doubles brightness.
            float radius = level / 25.0f / 0.5f;
            float channel1 = 0.213f * radius;
            float channel2 = 0.715f * radius;
            float channel3 = radius * 0.072f;
            // The last row copies alpha unchanged, as in the other branch.
            float[] colorMatrixArray = {channel1, channel2, channel3, 0.0f, 0.0f, channel1, channel2, channel3, 0.0f, 0.0f, channel1, channel2, channel3, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            colorMatrix.set(colorMatrixArray);
            binarizer.applyFilter();
        }
        return Unit.INSTANCE;
    }
}
