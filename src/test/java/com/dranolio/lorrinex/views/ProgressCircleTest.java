/*
 * Draws a determinate ProgressCircle at 25 % into a 200 by 200 bitmap and samples three pixels.
 */
package com.dranolio.lorrinex.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressCircleTest {

    @Test
    public void determinateRingDrawsTheArcOverTheTrackFromZeroDegreesClockwise() {
        ProgressCircle circle = new ProgressCircle(RuntimeEnvironment.getApplication(), null);
        circle.setIndeterminate(false);
        circle.setProgress(25);
        circle.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(bitmap));

        // radius 100 - 12 = 88 around (100, 100); 25 % sweeps from 3 o'clock down to 6 o'clock
        int inArc = bitmap.getPixel(100 + 62, 100 + 62);
        int onTrack = bitmap.getPixel(100 - 62, 100 - 62);
        // (162, 162) is 62·√2 ≈ 87.7 from the centre, on the ring at 45°, inside the 0–90° sweep.
        // (38, 38) is on the ring at 225°, outside the sweep. (1, 1) lies beyond the ring and
        // stays transparent.
        assertEquals(0xFF00CCFF, inArc);
        assertEquals(0xFF444444, onTrack);
        assertEquals(0, bitmap.getPixel(1, 1));
    }
}
