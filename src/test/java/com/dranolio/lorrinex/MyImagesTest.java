/*
 * Tests the screen that lists images from the app's own gallery folder, backed by a fake media
 * provider registered under "media". addImage inserts a row and writes JPEG bytes through the
 * returned Uri, as the gallery would. The tests open the screen from the main menu and read the
 * list through its adapter or its laid-out rows. confirmDelete answers the system confirmation by
 * deleting each Uri from the request's clip data and replying RESULT_OK. The longer test runs
 * refresh, search, open, multi-select, delete, rename, share, path display and single delete in
 * order, and each step depends on the list left by the step before.
 */
package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranolio.lorrinex.ui.fragments.MainFragment;
import com.dranolio.lorrinex.ui.fragments.MyImagesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.lorrinex.handlers.ImageViewModel;
import app.actions.MyImagesAdapter;
import app.lorrinex.handlers.MediaItem;
import dialogs.TextInputDialogFragment;
import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MyImagesTest {

    /** Plays the gallery's part: an image row in the given folder, with its pixels. */
    private static void addImage(ContentResolver resolver, String folder, String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("relative_path", folder);
        // insert returns the new row's Uri, and the 8×8 JPEG is written straight into it.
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
        // This row sits in another folder and must not be listed.
        addImage(resolver, "Pictures/Other/", "Receipt.jpg");

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ((MainFragment) activity.findImageFragment(false)).onMenuItemSelected(new RoboMenuItem(R.id.destination_my_images));
        // Plain idle turns, without Host's wait-screen extension.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // Of the two rows, only Beach.jpg passes the folder filter.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Beach.jpg", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The thumbnail loads after the row is bound, hence a settle between the title check and
        // the thumbnail check.
        settle();
        assertNotNull("the row shows its thumbnail", ((ImageView) list.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable());
    }

    private static void settle() throws InterruptedException {
        Host.settle(30);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (MediaItem item : ((MyImagesAdapter) list.getAdapter()).getCurrentList()) {
            titles.add(item.title);
        }
        // Sorting makes the comparisons independent of the adapter's order.
        Collections.sort(titles);
        return titles;
    }

    /** Plays the system's delete confirmation: the user agrees, and the listed images go. */
    private static List<Uri> confirmDelete(MainActivity activity) throws InterruptedException {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The app launches its delete request for a result, and the request is recognised by this
        // action string.
        assertEquals("create_delete_request", request.intent.getAction());
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < request.intent.getClipData().getItemCount(); i++) {
            uris.add(request.intent.getClipData().getItemAt(i).getUri());
            // Each listed Uri is deleted here, as an approved system request would do, so the list
            // can only shrink through the provider's change.
            activity.getContentResolver().delete(request.intent.getClipData().getItemAt(i).getUri(), null, null);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        return uris;
    }

    @Test
    public void myImagesRefreshesSearchesViewsSelectsRenamesAndDeletes() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ContentResolver resolver = activity.getContentResolver();
        String folder = "Pictures/" + activity.getString(R.string.app_name) + "/";
        for (String name : new String[] {"Beach.jpg", "Forest.jpg", "Garden.jpg"}) {
            addImage(resolver, folder, name);
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ((MainFragment) activity.findImageFragment(false)).onMenuItemSelected(new RoboMenuItem(R.id.destination_my_images));
        settle();
        MyImagesFragment images = (MyImagesFragment) activity.findImageFragment(false);
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // A new picture in the gallery shows up by itself.
        addImage(resolver, folder, "Lake.jpg");
        settle();
        assertEquals(Arrays.asList("Beach.jpg", "Forest.jpg", "Garden.jpg", "Lake.jpg"), titles(list));

        // The filter "for" matches Forest.jpg, so matching ignores case.
        images.onNameChanged("for");
        settle();
        assertEquals(Arrays.asList("Forest.jpg"), titles(list));
        // An empty query restores the full list, which the row lookups below rely on.
        images.onNameChanged("");
        settle();

        Host.row(list, "Beach.jpg").findViewById(R.id.root).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // A long click starts selection and the next plain click adds a row, so the title reports
        // 2 selected.
        Host.row(list, "Beach.jpg").findViewById(R.id.root).performLongClick();
        Host.row(list, "Forest.jpg").findViewById(R.id.root).performClick();
        assertEquals(activity.getString(R.string.selected_wildcard, 2), activity.getSupportActionBar().getTitle().toString());
        images.onOptionsItemSelected(new RoboMenuItem(R.id.action_trash));
        settle();
        // Only the two selected rows go into the delete request.
        assertEquals("only the selected images are asked for", 2, confirmDelete(activity).size());
        assertEquals(Arrays.asList("Garden.jpg", "Lake.jpg"), titles(list));

        // Back leaves selection mode, and the title returns to the screen name.
        images.onBackPressed();
        assertEquals(activity.getString(R.string.my_images), activity.getSupportActionBar().getTitle().toString());

        // show_more marks the row the popup actions apply to, then the menu handler is called
        // directly.
        Host.row(list, "Garden.jpg").findViewById(R.id.show_more).performClick();
        images.onMenuItemClick(new RoboMenuItem(R.id.action_rename_image));
        settle();
        TextInputDialogFragment rename = (TextInputDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RenameImage");
        // The new name is typed without ".jpg", and the list is expected to show Meadow.jpg.
        rename.binding.editText.setText("Meadow");
        rename.getDialog().findViewById(R.id.ok).performClick();
        settle();
        assertEquals("the extension stays", Arrays.asList("Lake.jpg", "Meadow.jpg"), titles(list));

        Host.row(list, "Lake.jpg").findViewById(R.id.show_more).performClick();
        images.onMenuItemClick(new RoboMenuItem(R.id.action_share_image));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        images.onMenuItemClick(new RoboMenuItem(R.id.action_see_route));
        settle();
        DialogFragment path = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        // The shown path must end with the folder plus the file name.
        assertTrue(((TextView) path.getDialog().findViewById(R.id.message)).getText().toString().endsWith(folder + "Lake.jpg"));
        path.dismiss();
        images.onMenuItemClick(new RoboMenuItem(R.id.action_delete_image));
        settle();
        // A single delete asks about exactly one Uri.
        assertEquals(1, confirmDelete(activity).size());
        assertEquals(Arrays.asList("Meadow.jpg"), titles(list));
    }
}
