package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranolio.lorrinex.ui.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.OutputStream;

import app.lorrinex.handlers.ImageViewModel;
import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MyImagesTest {

    /** Plays the gallery's part: an image row in the given folder, with its pixels. */
    private static void addImage(ContentResolver resolver, String folder, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("relative_path", folder);
        try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void myImagesListsOnlyTheAppsOwnGalleryFolder() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContentResolver resolver = activity.getContentResolver();
        addImage(resolver, "Pictures/" + activity.getString(R.string.app_name) + "/", "Beach.jpg");
        addImage(resolver, "Pictures/Other/", "Receipt.jpg");

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ((MainFragment) activity.findImageFragment(false)).onMenuItemSelected(new RoboMenuItem(R.id.destination_my_images));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Beach.jpg", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }
}
