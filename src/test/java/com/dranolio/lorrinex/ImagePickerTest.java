package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.lorrinex.handlers.ImageViewModel;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    @Test
    public void aPhotoPickedFromTheGalleryOpensInTheEditor() throws Exception {
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.but_pick_a_photo).performClick();
        settle();
        activity.findViewById(R.id.but_from_gallery).performClick();
        settle();

        // The gallery's part: it answers GetContent with a picked picture.
        File photo = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();

        assertNotNull(ImageViewModel.cachedBitmap);
        assertEquals(24, ImageViewModel.cachedBitmap.original.getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.render_view).getVisibility());
    }

    @Test
    public void aCameraPhotoIsTakenIntoTheAppsFolderAndOpens() throws Exception {
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.but_pick_a_photo).performClick();
        settle();
        activity.findViewById(R.id.but_from_camera).performClick();
        settle();

        // The camera's part: it writes the photo to the output Uri it was given.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dranolio.lorrinex.provider", output.getAuthority());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(18, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();

        assertNotNull(ImageViewModel.cachedBitmap);
        assertEquals(18, ImageViewModel.cachedBitmap.original.getWidth());
    }
}
