/*
 * Exercises photo editing in MainFragment: the colour and gray brushes, undo and redo, the
 * intensity ruler, the stroke-width panel, restore after a recreated process, rotation and finger
 * gestures. Tests turn image pixels into view points with the view model's cropRect and zoomScale.
 * They then either end a brush gesture at that point or dispatch synthetic MotionEvents. Results
 * are read from the colorizer's colorBuffer, where red well above green means the photo's colour
 * shows and equal red and green means gray. paint is shared with DrawerItemsTest.
 */
package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import androidx.preference.PreferenceManager;
import com.dranolio.lorrinex.ui.fragments.MainFragment;
import com.dranolio.lorrinex.vac.RenderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.lorrinex.handlers.ImageViewModel;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {

    /**
     * Same settle count as the drawer tests, so waits behave alike in both classes.
     */
    private static void settle() throws InterruptedException {
        Host.settle(20);
    }

    /** Colorize, then one dab of the brush at image pixel (x, y). */
    static void paint(MainActivity activity, MainFragment home, int x, int y) throws InterruptedException {
        home.binding.butColorize.performClick();
        settle();
        RectF crop = activity.getViewModel().cropRect;
        float zoom = activity.getViewModel().zoomScale;
        home.binding.renderView.endBlurGestureAt(crop.left + x * zoom, crop.top + y * zoom);
        settle();
    }

    @Test
    public void colorizePaintsTheOriginalBackAndUndoRemovesTheStroke() throws Exception {
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        // Entering colorize raises the counter to 2 and the mode to 1; leaving it, below, returns
        // the counter to 1.
        home.binding.butColorize.performClick();
        settle();
        assertEquals(Integer.valueOf(2), home.vm.counter.getValue());
        assertEquals(1, home.getCurrentMode());

        RenderView view = home.binding.renderView;
        RectF crop = activity.getViewModel().cropRect;
        float zoom = activity.getViewModel().zoomScale;
        // One dab at (20, 15) pushes exactly one entry onto the undo stack.
        view.endBlurGestureAt(crop.left + 20 * zoom, crop.top + 15 * zoom);
        settle();
        int painted = activity.getViewModel().colorizer.colorBuffer.getPixel(20, 15);
        assertTrue("colour shows where painted", Color.red(painted) - Color.green(painted) > 100);
        assertEquals(1, activity.getViewModel().undo.size());

        // Undo turns the pixel gray again and leaves one entry in history, which redo then takes
        // back to restore the colour.
        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_undo));
        settle();
        int undone = activity.getViewModel().colorizer.colorBuffer.getPixel(20, 15);
        assertEquals("gray again after undo", Color.red(undone), Color.green(undone));
        assertEquals(1, activity.getViewModel().history.size());

        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_redo));
        settle();
        int redone = activity.getViewModel().colorizer.colorBuffer.getPixel(20, 15);
        assertTrue("colour back after redo", Color.red(redone) - Color.green(redone) > 100);

        // OK applies the strokes: the counter drops to 1 and the undo stack is emptied, but the
        // colour stays in the buffer, so applied strokes can no longer be undone.
        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_ok));
        settle();
        assertEquals(Integer.valueOf(1), home.vm.counter.getValue());
        assertEquals(0, activity.getViewModel().undo.size());
        int kept = activity.getViewModel().colorizer.colorBuffer.getPixel(20, 15);
        assertTrue("the applied stroke stays", Color.red(kept) - Color.green(kept) > 100);
    }

    @Test
    public void cancelAsksThenRestoresTheMask() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        paint(activity, home, 20, 15);

        // Cancel asks first; OK on the question leaves colorize and restores the mask as it was
        // before the stroke.
        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_cancel));
        settle();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        ask.getDialog().findViewById(R.id.ok).performClick();
        settle();
        assertEquals(Integer.valueOf(1), home.vm.counter.getValue());
        int shown = activity.getViewModel().colorizer.colorBuffer.getPixel(20, 15);
        assertEquals("the stroke is gone", Color.red(shown), Color.green(shown));
    }

    @Test
    public void intensityChangesTheGrayLiveAndOkStoresItAsOneUndoStep() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        // The untouched pixel is gray, so its red channel alone serves as its level.
        int before = Color.red(activity.getViewModel().colorizer.colorBuffer.getPixel(10, 10));

        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_intensity));
        settle();
        assertEquals(View.VISIBLE, home.binding.ruler.getVisibility());
        // The ruler reports the value under its mark as it scrolls.
        home.binding.ruler.getOnVisibleValueChanged().invoke(25f);
        settle();
        int brighter = Color.red(activity.getViewModel().colorizer.colorBuffer.getPixel(10, 10));
        // The last argument allows an error of one level.
        assertEquals("level 25 scales the luminance 74 to 148", 148, brighter, 1);
        assertTrue(brighter != before);

        // OK writes 25 under key_br and records the whole change as a single undo entry. One undo
        // therefore returns the pixel to its level from before the ruler opened.
        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_ok));
        settle();
        assertEquals(25, PreferenceManager.getDefaultSharedPreferences(activity).getInt("key_br", -1));
        assertEquals(1, activity.getViewModel().undo.size());
        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_undo));
        settle();
        assertEquals(before, Color.red(activity.getViewModel().colorizer.colorBuffer.getPixel(10, 10)));
    }

    @Test
    public void strokeWidthPanelSizesTheBrushOkStoresItCancelRestores() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        // fullWidth is minZoom per unit of stroke width. The asserts below show that minZoom
        // scales with strokeWidth, so at width 0.25 it equals fullWidth * 0.25.
        float fullWidth = activity.getMinZoom() / ImageViewModel.strokeWidth;

        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_stroke_width));
        settle();
        assertEquals(View.VISIBLE, home.binding.strokeWidthContainer.getVisibility());
        assertEquals(View.VISIBLE, home.binding.previewBall.getVisibility());
        int ball = home.binding.previewBall.getLayoutParams().width;
        // Width progress 50 gives a stroke width of 0.25, and blur progress 30 gives 0.3. Both
        // apply live, before OK.
        home.binding.strokeWidthSlider.setProgress(50);
        home.binding.strokeBlurSlider.setProgress(30);
        assertEquals(0.25f, ImageViewModel.strokeWidth, 1e-4f);
        assertEquals(fullWidth * 0.25f, activity.getMinZoom(), 1e-3f);
        assertTrue("the preview ball shrinks", home.binding.previewBall.getLayoutParams().width < ball);
        // OK hides the panel and writes both values to preferences, under stk_w and stk_blu.
        activity.findViewById(R.id.stroke_width_ok).performClick();
        settle();
        assertEquals(View.GONE, home.binding.strokeWidthContainer.getVisibility());
        assertEquals(0.25f, PreferenceManager.getDefaultSharedPreferences(activity).getFloat("stk_w", 0f), 1e-4f);
        assertEquals(0.3f, PreferenceManager.getDefaultSharedPreferences(activity).getFloat("stk_blu", 0f), 1e-4f);

        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_stroke_width));
        home.binding.strokeWidthSlider.setProgress(150);
        // Cancel brings the width back to 0.25, the value saved at the last OK, not the 150 just
        // set.
        activity.findViewById(R.id.stroke_width_cancel).performClick();
        assertEquals(0.25f, ImageViewModel.strokeWidth, 1e-4f);
    }

    @Test
    public void aRecreatedProcessGetsThePictureMaskAndIntensityBack() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        paint(activity, home, 20, 15);
        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_ok));
        settle();
        // Set directly, so the check after the restore has a known value to compare.
        activity.blurRadius = 20;

        Bundle saved = new Bundle();
        // Calling onPause and then onSaveInstanceState writes session.txt and dyn_mask.png into
        // currProj, which the recreated activity reads back.
        activity.onPause();
        activity.onSaveInstanceState(saved);
        settle();
        assertTrue(new File(activity.getFilesDir(), "currProj/session.txt").exists());
        assertTrue(new File(activity.getFilesDir(), "currProj/dyn_mask.png").exists());

        // A new process: the statics that held the picture are gone, the saved state is not.
        ImageViewModel.cachedBitmap = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        // Restoring takes more than one settle, so the loop repeats, at most 40 times, until the
        // picture is set and the wait screen is down.
        for (int i = 0; i < 40 && (ImageViewModel.cachedBitmap == null || again.isPleaseWaitActive()); i++) {
            settle();
        }
        assertEquals(20, again.blurRadius);
        MainFragment restored = (MainFragment) again.findImageFragment(false);
        // The applied state comes back as counter 1, with the stroke at (20, 15) coloured and the
        // untouched pixel at (2, 2) still gray.
        assertEquals(Integer.valueOf(1), restored.vm.counter.getValue());
        int painted = again.getViewModel().colorizer.colorBuffer.getPixel(20, 15);
        assertTrue("the painted stroke is back", Color.red(painted) - Color.green(painted) > 100);
        int gray = again.getViewModel().colorizer.colorBuffer.getPixel(2, 2);
        assertEquals(Color.red(gray), Color.green(gray));
    }

    @Test
    public void aSavedMaskThatNoLongerFitsThePictureIsLeftOutOfTheRestore() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        Bundle saved = new Bundle();
        activity.onPause();
        activity.onSaveInstanceState(saved);
        settle();
        // Ten zero bytes replace the saved mask, so it can no longer be read as a mask that fits
        // the picture. The restore must skip it and still show the photo.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "currProj/dyn_mask.png"))) {
            out.write(new byte[10]);
        }

        ImageViewModel.cachedBitmap = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        settle();
        int gray = again.getViewModel().colorizer.colorBuffer.getPixel(20, 15);
        assertEquals("the picture is back, gray", Color.red(gray), Color.green(gray));
    }

    @Test
    public void rotationRefitsThePictureAndKeepsTheRuler() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_intensity));
        settle();
        RectF before = new RectF(activity.getViewModel().cropRect);

        // "+land" adds the landscape qualifier, and configurationChange applies it to the running
        // activity.
        RuntimeEnvironment.setQualifiers("+land");
        OpenPhotoTest.controller.configurationChange();
        settle();
        // bounds stays 40 wide, the image width, while the crop is refit. The crop keeps the 40:30
        // shape, and zoomScale equals its width over 40; for example, a crop 80 wide gives
        // zoomScale 2.
        assertEquals(40f, activity.getViewModel().bounds.width(), 0f);
        RectF after = activity.getViewModel().cropRect;
        assertTrue("refit to the new view: " + before + " -> " + after, !after.equals(before));
        assertEquals(40f / 30f, after.width() / after.height(), 0.01f);
        assertEquals(after.width() / 40f, activity.getViewModel().zoomScale, 1e-3f);
        // The ruler that was open before rotation stays shown and enabled.
        assertEquals(View.VISIBLE, home.binding.ruler.getVisibility());
        assertTrue(home.binding.ruler.isEnabled());

        // Laid out wider than at its first draw, the ruler draws all the ticks that now fit.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 50, Bitmap.Config.ARGB_8888));
        for (int width : new int[] {300, 1000}) {
            home.binding.ruler.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
            home.binding.ruler.layout(0, 0, width, 50);
            home.binding.ruler.draw(canvas);
        }
    }

    @Test
    public void onlyFiveStrokesAreUndoableAndTheOldestIsBakedIn() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        // Both statics are set before colorizing, so every dab below uses them.
        ImageViewModel.strokeWidth = 0.3f;
        ImageViewModel.brightnessFactor = 0f;
        home.binding.butColorize.performClick();
        settle();
        RectF crop = activity.getViewModel().cropRect;
        float zoom = activity.getViewModel().zoomScale;
        // x takes the values 4, 10, 16, 22, 28 and 34: six dabs, 6 pixels apart, on row 15.
        for (int x = 4; x <= 34; x += 6) {
            home.binding.renderView.endBlurGestureAt(crop.left + x * zoom, crop.top + 15 * zoom);
            settle();
        }
        // Only five strokes are undoable; pushing the sixth drops the oldest, the dab at 4, into
        // the picture.
        assertEquals(5, activity.getViewModel().undo.size());
        // Six undos run against five entries; the sixth has nothing left to undo, so the dab at 4
        // stays while the dab at 10 goes gray.
        for (int i = 0; i < 6; i++) {
            home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_undo));
            settle();
        }
        int first = activity.getViewModel().colorizer.colorBuffer.getPixel(4, 15);
        assertTrue("the first stroke stays", Color.red(first) - Color.green(first) > 100);
        int second = activity.getViewModel().colorizer.colorBuffer.getPixel(10, 15);
        assertEquals("the second is undone", Color.red(second), Color.green(second));
    }

    /**
     * Shared by all events of one gesture: it is set on ACTION_DOWN and reused by the moves and
     * ups that follow, since every event of a sequence carries the same down time.
     */
    private static long downTime;

    /**
     * xy holds one (x, y) pair per pointer, so pointer i gets id i and the coordinates xy[2i] and
     * xy[2i+1]. An odd-length array loses its last value.
     */
    private static void touch(View view, int action, float... xy) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
            at[i].pressure = 1;
            at[i].size = 1;
        }
        // The meta and button state are 0, the x and y precision are 1, and the device, edge
        // flags, source and flags are 0. The event is recycled after dispatch because obtain draws
        // it from a shared pool.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A one-finger drag in image pixels, from (x0, y) to (x1, y). */
    private static void drag(MainActivity activity, View view, float x0, float x1, float y) throws InterruptedException {
        // crop and zoom are read once. In move mode the crop shifts during the drag, but the
        // points stay where they were first computed.
        RectF crop = activity.getViewModel().cropRect;
        float zoom = activity.getViewModel().zoomScale;
        float left = crop.left, top = crop.top;
        touch(view, MotionEvent.ACTION_DOWN, left + x0 * zoom, top + y * zoom);
        for (int i = 1; i <= 10; i++) {
            // Each of the ten moves covers a tenth of the way; from 5 to 35, that is 3 image
            // pixels per step.
            touch(view, MotionEvent.ACTION_MOVE, left + (x0 + (x1 - x0) * i / 10f) * zoom, top + y * zoom);
            // A finger moves slower than the live stroke draws.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch(view, MotionEvent.ACTION_UP, left + x1 * zoom, top + y * zoom);
    }

    @Test
    public void fingerStrokesColourAndGrayMoveDragsAndPinchZooms() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        RenderView view = home.binding.renderView;
        home.binding.butColorize.performClick();
        settle();
        // In colorize mode, a drag across row 15 paints the photo's colour along it.
        drag(activity, view, 5, 35, 15);
        settle();
        int painted = activity.getViewModel().colorizer.colorBuffer.getPixel(20, 15);
        assertTrue("a finger stroke shows the colour", Color.red(painted) - Color.green(painted) > 100);

        // but_gray switches to mode 0. Its stroke over the same line paints gray back, with red
        // and green within 5 of each other.
        activity.findViewById(R.id.but_gray).performClick();
        assertEquals(0, home.getCurrentMode());
        drag(activity, view, 5, 35, 15);
        settle();
        int gray = activity.getViewModel().colorizer.colorBuffer.getPixel(20, 15);
        assertEquals("the gray brush paints gray back", Color.red(gray), Color.green(gray), 5);

        // Mode 2 moves the picture: a drag of 10 image pixels shifts crop.left right, keeps the
        // crop's width and adds no undo entry.
        activity.findViewById(R.id.but_move).performClick();
        assertEquals(2, home.getCurrentMode());
        RectF before = new RectF(activity.getViewModel().cropRect);
        int strokes = activity.getViewModel().undo.size();
        drag(activity, view, 10, 20, 15);
        assertTrue("moved right", activity.getViewModel().cropRect.left > before.left);
        assertEquals(before.width(), activity.getViewModel().cropRect.width(), 0.01f);
        assertEquals("moving paints nothing", strokes, activity.getViewModel().undo.size());

        float cx = activity.getViewModel().cropRect.centerX(), cy = activity.getViewModel().cropRect.centerY();
        float zoom = activity.getViewModel().zoomScale;
        // A second finger goes down at pointer index 1. The fingers start 100 apart and spread by
        // 10 on each side per move, ending 300 apart, three times wider. The test asks only for
        // more than 1.5 times the zoom.
        touch(view, MotionEvent.ACTION_DOWN, cx - 50, cy);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy, cx + 50, cy);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, cx - 50 - 10 * i, cy, cx + 50 + 10 * i, cy);
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 150, cy, cx + 150, cy);
        touch(view, MotionEvent.ACTION_UP, cx - 150, cy);
        RectF zoomed = activity.getViewModel().cropRect;
        assertTrue("spreading the fingers zooms in", activity.getViewModel().zoomScale > zoom * 1.5f);
        // After the pinch, zoomScale still equals the crop width over 40, and the crop keeps its
        // 40:30 shape.
        assertEquals(zoomed.width() / 40f, activity.getViewModel().zoomScale, 1e-3f);
        assertEquals(40f / 30f, zoomed.width() / zoomed.height(), 0.01f);
    }
}
