/*
 * Tests opening pictures shared into the app: single and multiple shares, broken and missing
 * files, and the power-of-two downscale on decode. startWithSharedPhoto is also used by
 * ExportTest. It resets ImageViewModel's statics, writes a one-colour 40×30 PNG, launches
 * MainActivity with ACTION_SEND and waits until a picture is cached and the wait screen is gone.
 * Its controller is kept in a static so other tests can drive later lifecycle steps.
 */
package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.lorrinex.handlers.ImageViewModel;
import app.lorrinex.handlers.Pixmap;

@RunWith(RobolectricTestRunner.class)
public class OpenPhotoTest {

    /** The last activity that startWithSharedPhoto started, for configuration changes. */
    static ActivityController<MainActivity> controller;

    static MainActivity startWithSharedPhoto(int color) throws Exception {
        // The app keeps its open picture in statics, which outlive one test in the same sandbox.
        ImageViewModel.cachedBitmap = null;
        ImageViewModel.wasShared = false;
        ImageViewModel.saving = false;
        ImageViewModel.strokeWidth = 1f;
        ImageViewModel.brightnessFactor = 0.5f;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
        // ExportTest's width check and its 40:30 ratio both rest on this size.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        controller = Robolectric.buildActivity(MainActivity.class, share).setup();
        MainActivity activity = controller.get();
        // Waits up to 200 turns of 50 ms for a cached picture with no wait screen; on timeout the
        // loop simply ends and the callers' assertions fail.
        for (int i = 0; i < 200 && (ImageViewModel.cachedBitmap == null || activity.isPleaseWaitActive()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs whatever was posted as the wait screen closed.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aSharedPhotoIsImportedAndShownGrayInState1() throws Exception {
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = startWithSharedPhoto(Color.rgb(200, 40, 40));

        // Import copies the picture into files/currProj under a name starting with "photo".
        assertTrue(new File(activity.getFilesDir(), "currProj").list()[0].startsWith("photo"));
        Pixmap picture = ImageViewModel.cachedBitmap;
        assertNotNull(picture);
        assertEquals(40, picture.original.getWidth());
        // The render view shows the gray version: R, G and B equal, not the red original.
        int shown = activity.getViewModel().colorizer.colorBuffer.getPixel(10, 10);
        assertEquals(Color.red(shown), Color.green(shown));
        assertEquals(Color.green(shown), Color.blue(shown));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.render_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
    }

    @Test
    public void aFileThatIsNoImageShowsCouldntLoadImage() throws Exception {
        ImageViewModel.cachedBitmap = null;
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Plain text bytes, so decoding yields no bitmap.
            out.write("not an image".getBytes());
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(broken));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(activity.getString(R.string.couldnt_load_image), ShadowToast.getTextOfLatestToast());
        // A failed decode must leave nothing cached.
        assertNull(ImageViewModel.cachedBitmap);
        assertTrue(activity.findViewById(R.id.render_view).getVisibility() != View.VISIBLE);
    }

    @Test
    public void decodingPicksThePowerOfTwoSampleClosestToTheScreen() throws Exception {
        // The static screen size is saved here and restored in finally, because other tests read
        // it.
        int screenWidth = MainActivity.screenWidth, screenHeight = MainActivity.screenHeight;
        MainActivity.screenWidth = 320;
        MainActivity.screenHeight = 470;
        try {
            // Screens below 800 pixels aim at 800: 4000 gives 500 at 8, but 1000 at 4 is closer.
            Pixmap wide = decode(4000, 100);
            // 1000 is the 4000-wide picture at sample 4, while the 4000 width itself is kept in
            // originalWidth.
            assertEquals(1000, wide.original.getWidth());
            assertEquals("the full size is kept", 4000, wide.originalWidth);
            // 1500 gives 750 at 2, closer than 1500 at 1.
            assertEquals(750, decode(100, 1500).original.getHeight());
            // At sample 1, 700 is 100 away from the 800 target, against 450 for 350 at sample 2,
            // so the picture stays unscaled.
            assertEquals(700, decode(700, 100).original.getWidth());
        } finally {
            MainActivity.screenWidth = screenWidth;
            MainActivity.screenHeight = screenHeight;
        }
    }

    private static Pixmap decode(int width, int height) throws Exception {
        // Cleared so an earlier test's picture cannot be involved.
        ImageViewModel.cachedBitmap = null;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Calls the decoder directly on the file path, without going through an activity.
        return ImageViewModel.decodeScaledBitmap(file.getPath());
    }

    @Test
    public void anUnreadableSharedImageShowsSomethingWentWrong() throws Exception {
        ImageViewModel.cachedBitmap = null;
        // The file is never created, so reading the share fails.
        Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, gone);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // After the failure the wait screen is closed and the pick button is back.
        assertTrue(!activity.isPleaseWaitActive());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
    }

    @Test
    public void severalImagesSharedToTheRunningAppAreImportedAndTheFirstOpens() throws Exception {
        ImageViewModel.cachedBitmap = null;
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        ArrayList<Uri> streams = new ArrayList<>();
        for (int width : new int[] {22, 33}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "multi" + width + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            streams.add(Uri.fromFile(photo));
        }
        // The share reaches the already running activity through onNewIntent, with a list of Uris
        // under EXTRA_STREAM.
        running.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams));
        for (int i = 0; i < 200 && ImageViewModel.cachedBitmap == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Both pictures are copied into currProj as "photo" files.
        assertEquals(2, new File(running.get().getFilesDir(), "currProj").list((dir, name) -> name.startsWith("photo")).length);
        // The first Uri, 22 pixels wide, is the one that opens.
        assertEquals(22, ImageViewModel.cachedBitmap.original.getWidth());
    }
}
