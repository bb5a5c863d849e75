/*
 * Checks every way of picking a photo: gallery, camera, another app's document picker and one
 * specific installed photos package, plus the permission flow. Each test starts MainActivity, taps
 * the pick button and then a source. It plays the other app's part by reading the started intent
 * from the shadow activity and answering it with receiveResult. Afterwards the picked image must
 * sit in the static ImageViewModel.cachedBitmap, and each test resets that field first because
 * statics outlive a single test. The permission tests answer the system request themselves and
 * check the denial count kept in default shared preferences.
 */
package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import android.provider.MediaStore;
import android.view.View;

import androidx.preference.PreferenceManager;
import app.lorrinex.utils.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.lorrinex.handlers.ImageViewModel;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private static void settle() throws InterruptedException {
        Host.settle(30);
    }

    /**
     * Runs before every test in this class, so no FileProvider roots resolved in one test carry
     * into the next.
     */
    @Before
    public void forgetTheLastTestsFileProviderRoots() {
        // FileProvider caches its roots per authority in a static, which outlives one test's files.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Starts the app with the media permission granted, opens the picker and taps a source. */
    private static MainActivity openPickerAndTap(int source) throws InterruptedException {
        // Cleared so that a later non-null check proves this test loaded the picture rather than
        // an earlier one.
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the permission already granted, the source tap leads straight to the picker intent
        // instead of a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.but_pick_a_photo).performClick();
        settle();
        activity.findViewById(source).performClick();
        settle();
        return activity;
    }

    /**
     * Writes a blank PNG of the given size into the cache dir; the tests tell which file was
     * opened by its width.
     */
    private static File photo(MainActivity activity, String name, int width, int height) throws Exception {
        File photo = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    public void aPhotoPickedFromTheGalleryOpensInTheEditor() throws Exception {
        MainActivity activity = openPickerAndTap(R.id.but_from_gallery);

        // The gallery's part: it answers GetContent with a picked picture.
        File photo = photo(activity, "picked.png", 24, 16);
        // The request the app launched for a result, carrying the request code that receiveResult
        // needs to route the answer back.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Answers RESULT_OK with the picture's file Uri as the data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();

        assertNotNull(ImageViewModel.cachedBitmap);
        assertEquals(24, ImageViewModel.cachedBitmap.original.getWidth());
        // Besides caching the picture, the editor's render view must become visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.render_view).getVisibility());
    }

    @Test
    public void aCameraPhotoIsTakenIntoTheAppsFolderAndOpens() throws Exception {
        MainActivity activity = openPickerAndTap(R.id.but_from_camera);

        // The camera's part: it writes the photo to the output Uri it was given.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The app chooses the output Uri itself; the test writes an 18×12 JPEG through the content
        // resolver, so the Uri must resolve to a writable file.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri must come from the app's own FileProvider authority.
        assertEquals("com.dranolio.lorrinex.provider", output.getAuthority());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(18, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera answers with no data intent, so the app must find the photo through the Uri
        // it handed out.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();

        assertNotNull(ImageViewModel.cachedBitmap);
        // Width 18 proves the camera file was read.
        assertEquals(18, ImageViewModel.cachedBitmap.original.getWidth());
    }

    @Test
    public void aPhotoFromAnotherAppsDocumentPickerOpens() throws Exception {
        MainActivity activity = openPickerAndTap(R.id.but_from_others);

        File photo = photo(activity, "document.png", 14, 10);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Other apps are reached through ACTION_OPEN_DOCUMENT rather than GET_CONTENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();

        assertNotNull(ImageViewModel.cachedBitmap);
        assertEquals(14, ImageViewModel.cachedBitmap.original.getWidth());
    }

    /** The system's part: it answers the last permission request. */
    private static void answerPermission(MainActivity activity, boolean granted) throws InterruptedException {
        // The permission request made by the app, including the request code that must be passed
        // back.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        String[] names = asked.requestedPermissions;
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, names[0]);
        // Clearing the started activities means a later getNextStartedActivity sees only what
        // follows this answer.
        shadowOf(activity).clearNextStartedActivities();
        if (granted) {
            // The grant is applied before the callback, so any permission check made inside the
            // callback sees it.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        activity.onRequestPermissionsResult(asked.requestCode, names,
                new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        settle();
    }

    @Test
    public void aDeniedPermissionExplainsRetriesAndAfterTwoDenialsPointsToSettings() throws Exception {
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow package manager says a rationale should be shown, and the first denial leads
        // to the explanation dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);
        activity.findViewById(R.id.but_pick_a_photo).performClick();
        settle();
        activity.findViewById(R.id.but_from_gallery).performClick();
        settle();
        answerPermission(activity, false);
        // Denials are counted under the permission's name: 1 after the first answer, 2 after the
        // second.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt(Manifest.permission.READ_MEDIA_IMAGES, 0));
        DialogFragment rationale = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertEquals(activity.getString(R.string.image_permission_rationale),
                ((TextView) rationale.getDialog().findViewById(R.id.message)).getText().toString());
        // OK on the rationale asks again, and the second answerPermission call answers that
        // request.
        rationale.getDialog().findViewById(R.id.ok).performClick();
        settle();
        answerPermission(activity, false);
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt(Manifest.permission.READ_MEDIA_IMAGES, 0));

        // A third tap is not asked again: only the settings page can grant it now.
        activity.findViewById(R.id.but_from_gallery).performClick();
        settle();
        DialogFragment settings = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertEquals(activity.getString(R.string.grant_permissions_from_settings),
                ((TextView) settings.getDialog().findViewById(R.id.message)).getText().toString());
        settings.getDialog().findViewById(R.id.ok).performClick();
        settle();
        // Confirming opens the app's details page in system settings.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The Uri is "package:" plus this app's package name.
        assertEquals("package:" + activity.getPackageName(), opened.getData().toString());
    }

    @Test
    public void aGrantedPermissionContinuesThePick() throws Exception {
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.but_pick_a_photo).performClick();
        settle();
        activity.findViewById(R.id.but_from_gallery).performClick();
        settle();
        answerPermission(activity, true);
        // Granting continues the same pick, so the gallery request follows without another tap.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
    }

    @Test
    public void googlePhotosShowsOnlyWhenInstalledAndItsPickOpens() throws Exception {
        MainActivity without = openPickerAndTap(R.id.but_from_others);
        // Without the package installed, its button stays hidden.
        assertEquals(View.GONE, without.findViewById(R.id.but_from_google_photos).getVisibility());

        ImageViewModel.cachedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PackageInfo photos = new PackageInfo();
        photos.packageName = "com.google.android.apps.photos";
        // Registering a PackageInfo with the shadow package manager makes that package appear
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(photos);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.but_pick_a_photo).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.but_from_google_photos).getVisibility());
        activity.findViewById(R.id.but_from_google_photos).performClick();
        settle();

        File photo = photo(activity, "photos.png", 12, 8);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The pick intent is aimed at that package only.
        assertEquals("com.google.android.apps.photos", request.intent.getPackage());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
        assertEquals(12, ImageViewModel.cachedBitmap.original.getWidth());
    }

    @Test
    public void theCameraPhotoArrivesAfterTheAppWasRecreated() throws Exception {
        ImageViewModel.cachedBitmap = null;
        // The controller is kept so the lifecycle of this first activity can be driven below.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(first.get().getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        first.get().findViewById(R.id.but_pick_a_photo).performClick();
        settle();
        first.get().findViewById(R.id.but_from_camera).performClick();
        settle();
        ShadowActivity.IntentForResult request = shadowOf(first.get()).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = first.get().getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The system ends the app while the camera is in front, then starts it again.
        Bundle saved = new Bundle();
        // Pause, save state and stop, so the bundle holds whatever the activity saves for the
        // recreated one.
        first.pause().saveInstanceState(saved).stop();
        // With the static path cleared, the recreated activity can find the photo only through the
        // saved bundle.
        FileUtils.cameraPhotoPath = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        settle();
        // onActivityResult is protected on Activity, hence the reflective call; it uses the first
        // activity's request code so the result is treated as the camera's.
        ReflectionHelpers.callInstanceMethod(again, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        settle();
        // Width 16 proves the photo written before recreation was opened.
        assertEquals(16, ImageViewModel.cachedBitmap.original.getWidth());
    }
}
