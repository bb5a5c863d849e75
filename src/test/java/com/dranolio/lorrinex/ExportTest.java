/*
 * Drives the export flow under Robolectric. A one-colour 40×30 photo is shared in and a colour
 * stroke is painted back, then the export dialog is filled and confirmed. Finally the rows written
 * to the fake media provider are queried and decoded. The private export helper is the common
 * path: it opens the dialog from the menu, names the picture, grants the media permission and
 * confirms, and it settles the main looper after each step because that work completes later. The
 * other tests check that a fresh start has nothing to export, and that the dialog refuses a blank
 * name and sizes beyond the picture.
 */
package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.RectF;
import android.os.Looper;
import android.provider.MediaStore;

import com.dranolio.lorrinex.ui.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import dialogs.ExportDialogFragment;
import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * At least 30 looper turns; Host.settle keeps going past that while the wait screen shows.
     */
    private static void settle() throws InterruptedException {
        Host.settle(30);
    }

    private static void export(MainActivity activity, MainFragment home) throws InterruptedException {
        home.onMenuItemSelected(new RoboMenuItem(R.id.nav_export));
        settle();
        // The dialog is looked up by tag only after settling, because showing it is queued rather
        // than immediate; null here means the menu item did not open it.
        ExportDialogFragment dialog = (ExportDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExportDialog");
        assertNotNull(dialog);
        dialog.binding.titleInput.setText("Sunset");
        // The user grants the media permission when the system asks.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // OK starts the export, and the following settle lets the write finish before callers
        // inspect the provider or the navigation.
        dialog.binding.okButton.performClick();
        settle();
    }

    @Test
    public void exportWritesThePaintedPictureIntoTheGalleryFolderWithoutClobberingANamesake() throws Exception {
        // Registers the fake media provider under the authority "media", so MediaStore inserts and
        // queries in this test land in it; the share check below expects the same authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // A blue source picture, so the spot painted back must come out with blue well above red.
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(30, 60, 200));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        // Colour is painted back at (20, 15) only.
        home.binding.butColorize.performClick();
        settle();
        RectF crop = activity.getViewModel().cropRect;
        float zoom = activity.getViewModel().zoomScale;
        // The gesture takes view coordinates, so picture pixel (20, 15) maps to crop.left +
        // 20·zoom, crop.top + 15·zoom; for example, with the crop at the origin and zoom 2 that is
        // (40, 30).
        home.binding.renderView.endBlurGestureAt(crop.left + 20 * zoom, crop.top + 15 * zoom);
        settle();
        export(activity, home);
        // A finished export lands on the drawing destination, which holds the share, preview and
        // continue buttons used below.
        assertEquals(R.id.destination_drawing, androidx.navigation.Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        // The last-export screen shares the written picture and opens it in a viewer.
        activity.findViewById(R.id.but_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, and that intent's stream Uri
        // is the written picture.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media", shared.getAuthority());
        activity.findViewById(R.id.image_preview).performClick();
        // Tapping the preview must open a viewer on the very Uri that was shared.
        assertEquals(shared, shadowOf(activity).getNextStartedActivity().getData());
        // Continue goes back to the editor, so the image fragment is looked up again for the
        // second export instead of reusing home.
        activity.findViewById(R.id.but_continue).performClick();
        settle();
        // A second export under the same title, which yields the second row read below.
        export(activity, (MainFragment) activity.findImageFragment(false));

        // Ordering by _id puts the first export first; _data holds the file path that
        // BitmapFactory decodes.
        try (Cursor row = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_display_name", "relative_path", "_data"}, null, null, "_id")) {
            assertTrue(row.moveToFirst());
            assertEquals("Sunset.jpg", row.getString(0));
            assertEquals("Pictures/" + activity.getString(R.string.app_name) + "/", row.getString(1));
            Bitmap written = BitmapFactory.decodeFile(row.getString(2));
            // Width 40 equals the source photo, so the export kept the full size.
            assertEquals(40, written.getWidth());
            // (2, 28) lies away from the painted spot and must stay gray: red and blue within 8 of
            // each other, which leaves room for JPEG error.
            int gray = written.getPixel(2, 28);
            assertTrue(Math.abs(Color.red(gray) - Color.blue(gray)) < 8);
            int painted = written.getPixel(20, 15);
            // At (20, 15) the source colour returns: blue 200 against red 30 gives a gap far above
            // 100.
            assertTrue(Color.blue(painted) - Color.red(painted) > 100);
            // A second export under the same name gets a numbered name instead of replacing it.
            assertTrue(row.moveToNext());
            assertEquals("Sunset (1).jpg", row.getString(0));
        }
    }

    @Test
    public void afterTheAppIsClosedAndOpenedAgainThereIsNothingToExport() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(30, 60, 200));
        // Finishing, then pausing, stopping and destroying through the stored controller ends the
        // first activity fully before a new one is built with no intent.
        activity.finish();
        OpenPhotoTest.controller.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((MainFragment) again.findImageFragment(false)).onMenuItemSelected(new RoboMenuItem(R.id.nav_export));
        settle();
        // The only expected reaction is the nothing_to_export toast.
        assertEquals(again.getString(R.string.nothing_to_export), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportDialogRefusesAnEmptyNameAndSizesOutsideTheOriginal() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(30, 60, 200));
        ((MainFragment) activity.findImageFragment(false)).onMenuItemSelected(new RoboMenuItem(R.id.nav_export));
        settle();
        ExportDialogFragment dialog = (ExportDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExportDialog");
        // A single space must count as empty, so the name is checked after trimming.
        dialog.binding.titleInput.setText(" ");
        dialog.binding.okButton.performClick();
        assertEquals(activity.getString(R.string.empty_field), dialog.binding.titleInput.getError().toString());

        dialog.binding.titleInput.setText("Sunset");
        // The user types into the focused width field; the height follows the ratio.
        dialog.binding.widthInput.requestFocus();
        // Width is typed into the focused field, because height follows only from the field being
        // edited.
        dialog.binding.widthInput.setText("0");
        dialog.binding.okButton.performClick();
        assertEquals(activity.getString(R.string.must_be_greater_than_zero), dialog.binding.widthInput.getError().toString());
        // 41 is one past the 40-pixel photo width, and the error message carries that limit, 40.
        dialog.binding.widthInput.setText("41");
        dialog.binding.okButton.performClick();
        assertEquals(activity.getString(R.string.cannot_be_gt_wildcard, 40), dialog.binding.widthInput.getError().toString());
        // Height keeps the 40:30 ratio: 41 × 30 / 40 = 30.75, which the field is expected to show
        // as 30.
        assertEquals("30", dialog.binding.heightInput.getText().toString());
        // A refused OK must leave the dialog open.
        assertTrue(dialog.isAdded());
    }
}
