package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import app.lorrinex.handlers.ImageViewModel;
import app.lorrinex.handlers.PreferenceKey;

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
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        controller = Robolectric.buildActivity(MainActivity.class, share).setup();
        MainActivity activity = controller.get();
        for (int i = 0; i < 40 && (ImageViewModel.cachedBitmap == null || activity.isPleaseWaitActive()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aSharedPhotoIsImportedAndShownGrayInState1() throws Exception {
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = startWithSharedPhoto(Color.rgb(200, 40, 40));

        assertTrue(new File(activity.getFilesDir(), "currProj").list()[0].startsWith("photo"));
        PreferenceKey picture = ImageViewModel.cachedBitmap;
        assertNotNull(picture);
        assertEquals(40, picture.original.getWidth());
        // The render view shows the gray version: R, G and B equal, not the red original.
        int shown = activity.getViewModel().colorizer.colorBuffer.getPixel(10, 10);
        assertEquals(Color.red(shown), Color.green(shown));
        assertEquals(Color.green(shown), Color.blue(shown));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.render_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
    }
}
