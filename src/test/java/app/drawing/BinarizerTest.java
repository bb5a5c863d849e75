/*
 * Checks, on a 2x1 picture with a red-heavy and a blue-heavy pixel, both ranges of the level
 * passed to ColorMatrixCoroutine and the mask composition in MaskRenderer. Each level call runs
 * the coroutine body directly, so its result is ready on the next line.
 */
package app.drawing;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.lorrinex.handlers.Pixmap;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinarizerTest {

    /**
     * Pixel 0 is (200, 40, 40) and pixel 1 is (40, 40, 200); both sum to 280, which the threshold
     * test relies on.
     */
    private static Pixmap picture() {
        Bitmap photo = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        photo.setPixel(0, 0, Color.rgb(200, 40, 40));
        photo.setPixel(1, 0, Color.rgb(40, 40, 200));
        return new Pixmap("/x/photo.png", photo, 2, 1, "image/png");
    }

    private static void level(Binarizer binarizer, float level) {
        new ColorMatrixCoroutine(level, binarizer, null).invokeSuspend(Unit.INSTANCE);
    }

    @Test
    public void levelsBelowOneThousandGiveLuminanceGrayScaledByLevel() {
        Pixmap pixmap = picture();
        Binarizer binarizer = new Binarizer(pixmap);
        level(binarizer, 12.5f);
        // 0.213*200 + 0.715*40 + 0.072*40 = 74.08
        int gray = pixmap.binarized.getPixel(0, 0);
        assertEquals(74, Color.red(gray), 1);
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.red(gray), Color.blue(gray));
        // Doubling the level doubles the gray: 74.08 × 2 = 148.16, so 148 within 1.
        level(binarizer, 25f);
        assertEquals(148, Color.red(pixmap.binarized.getPixel(0, 0)), 1);
        // At level 0 every channel goes to 0, so even the blue pixel turns black.
        level(binarizer, 0f);
        assertEquals(Color.BLACK, pixmap.binarized.getPixel(1, 0));
    }

    @Test
    public void levelsFromOneThousandThresholdToBlackAndWhite() {
        Pixmap pixmap = picture();
        Binarizer binarizer = new Binarizer(pixmap);
        level(binarizer, 1003f);
        // offset -25.5*255: R+G+B = 280 gives 85*280 - 6502.5 > 255 -> white
        assertEquals(Color.WHITE, pixmap.binarized.getPixel(0, 0));
        level(binarizer, 1015f);
        // offset -127.5*255: 280 * 85 = 23800 < 32512 -> black
        assertEquals(Color.BLACK, pixmap.binarized.getPixel(1, 0));
    }

    @Test
    public void composeMaskShowsTheOriginalWhereTheMaskIsPaintedAndGrayElsewhere() {
        Pixmap pixmap = picture();
        Binarizer binarizer = new Binarizer(pixmap);
        level(binarizer, 12.5f);
        MaskRenderer renderer = new MaskRenderer(pixmap);
        // Only pixel 0 is painted into the mask; pixel 1 stays unpainted.
        renderer.alphaMask.setPixel(0, 0, Color.BLACK);
        renderer.composeMask();
        // The painted pixel shows the photo's exact red, and the unpainted one keeps the
        // level-12.5 gray from the binarized bitmap.
        assertEquals(Color.rgb(200, 40, 40), renderer.colorBuffer.getPixel(0, 0));
        assertEquals(pixmap.binarized.getPixel(1, 0), renderer.colorBuffer.getPixel(1, 0));
    }
}
