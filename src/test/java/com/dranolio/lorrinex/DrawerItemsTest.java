/*
 * Drives the app's drawer items and Back handling end to end under Robolectric. Each test starts
 * MainActivity and selects a drawer item by passing a menu item straight to the home MainFragment.
 * It waits for queued work through Host.settle, then clicks through the dialog the item opens,
 * which it finds in the fragment manager by tag. Results are read from the activity's views, the
 * static ImageViewModel.cachedBitmap, files on disk and the next started intent. Several tests
 * first reach an open or edited picture through OpenPhotoTest.startWithSharedPhoto and
 * EditPhotoTest.paint.
 */
package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.dranolio.lorrinex.ui.fragments.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.google.android.material.navigation.NavigationView;

import dialogs.TextInputDialogFragment;

import java.io.File;

import app.lorrinex.handlers.ImageViewModel;

@RunWith(RobolectricTestRunner.class)
public class DrawerItemsTest {

    /**
     * Every wait in this class goes through this one call, so all tests settle by the same count.
     */
    private static void settle() throws InterruptedException {
        Host.settle(20);
    }

    /**
     * The static cachedBitmap outlives any activity, so it is cleared first; otherwise a picture
     * held by an earlier test or start would be visible to the new one. setup() carries the
     * activity through to resumed and visible, and settle then lets its queued work finish.
     */
    private static MainActivity start() throws InterruptedException {
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * The fragment's menu handler is called directly, so the drawer never has to be opened or
     * slid. findImageFragment(false) must currently return a MainFragment, or the cast throws.
     */
    private static void select(MainActivity activity, int item) throws InterruptedException {
        ((MainFragment) activity.findImageFragment(false)).onMenuItemSelected(new RoboMenuItem(item));
        settle();
    }

    @Test
    public void unlockingRotationAndSwipeIsAppliedStoredAndReadAgainAtTheNextStart() throws Exception {
        // The first start shows the defaults: orientation locked and, as the swipe dialog shows
        // below, swipe locked.
        MainActivity activity = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());

        // Unlocking rotation takes effect at once, so the requested orientation switches to follow
        // the sensor.
        select(activity, R.id.nav_screen_rotation);
        DialogFragment rotation = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ScreenRotationDialog");
        assertNotNull(rotation);
        rotation.getDialog().findViewById(R.id.unlock_rotation).performClick();
        settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        select(activity, R.id.nav_swipe_right);
        DialogFragment swipe = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SwipeDialog");
        assertNotNull(swipe);
        // The current choice (locked, the default) is the marked one.
        assertFalse(swipe.getDialog().findViewById(R.id.unlock_swipe).isSelected());
        swipe.getDialog().findViewById(R.id.unlock_swipe).performClick();
        settle();
        // Unlocked swipe shows up as the drawer lock mode at the start edge.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START));

        // A second activity in the same test reads both choices, so they must have been stored and
        // not only applied to the first activity.
        MainActivity next = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, next.getRequestedOrientation());
        DrawerLayout nextDrawer = next.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, nextDrawer.getDrawerLockMode(android.view.Gravity.START));
    }

    @Test
    public void helpOpensThePrivacyPolicyInTheBrowser() throws Exception {
        MainActivity activity = start();
        select(activity, R.id.nav_help);
        // The shadow records the started intent instead of launching a browser; the test only
        // requires a VIEW action carrying some URI.
        activity.findViewById(R.id.privacy_policy).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertNotNull(opened.getData());
    }

    @Test
    public void backFromHelpAndUpFromPickAPhotoReturnHome() throws Exception {
        MainActivity activity = start();
        select(activity, R.id.nav_help);
        // Back from help must return to MainFragment, and below, the toolbar's home item does the
        // same from the picker.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertTrue(activity.findImageFragment(true) instanceof MainFragment);

        activity.findViewById(R.id.but_pick_a_photo).performClick();
        settle();
        assertTrue(activity.findImageFragment(true) instanceof com.dranolio.lorrinex.ui.fragments.ImagePickerFragment);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(activity.findImageFragment(true) instanceof MainFragment);
    }

    @Test
    public void backClosesAnUneditedPictureThenOnHomeAsksToExit() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(10, 120, 200));
        // Nothing was edited, so Back closes the picture without asking: home shows the pick
        // button and the working folder is emptied.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertNull(ImageViewModel.cachedBitmap);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
        // list() returns null when the folder does not exist, so both a missing and an empty
        // currProj pass.
        String[] left = new File(activity.getFilesDir(), "currProj").list();
        assertTrue(left == null || left.length == 0);

        // With no picture open, Back does not finish at once but opens the exit dialog; only that
        // dialog's OK finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog");
        exit.getDialog().findViewById(R.id.ok).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newProjectAfterPaintingAsksToSaveAndNoDiscardsThePicture() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(10, 120, 200));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        // One dab at image pixel (2, 2) counts as an edit, so the new-project item must ask before
        // dropping the picture.
        EditPhotoTest.paint(activity, home, 2, 2);

        select(activity, R.id.nav_new_project);
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertEquals(activity.getString(R.string.save_changes_quest),
                ((android.widget.TextView) ask.getDialog().findViewById(R.id.message)).getText().toString());
        // Cancel is the "No" answer: the picture is dropped without saving, and home shows the
        // pick button again.
        ask.getDialog().findViewById(R.id.cancel).performClick();
        settle();
        assertNull(ImageViewModel.cachedBitmap);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
    }

    /** Runs the drawer's slide, which the host moves on each drawn frame. */
    private static void slide(DrawerLayout drawer) {
        // Sixty frames of 16 ms move the looper on by close to a second, and each computeScroll
        // steps the drawer's slide. Without these frames, the drawer stays where its slide began.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    @Test
    public void theDrawerOpensFromTheToolbarAndAnItemClosesItButNotWhileTheWaitScreenIsUp() throws Exception {
        MainActivity activity = start();
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView items = activity.findViewById(R.id.nav_view);

        // While the wait screen is up, a drawer item is refused with the please-wait toast and the
        // home fragment stays in place.
        MainActivity.showPleaseWaitScreen(activity);
        items.getMenu().performIdentifierAction(R.id.nav_help, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findImageFragment(false) instanceof MainFragment);
        activity.hidePleaseWaitScreen();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // The toolbar's home item starts opening the drawer, but isDrawerOpen only reports it
        // after the slide has run.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Picking an item while the drawer is open both closes the drawer and shows help;
        // privacy_policy exists only once help is on screen.
        items.getMenu().performIdentifierAction(R.id.nav_help, 0);
        slide(drawer);
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNotNull(activity.findViewById(R.id.privacy_policy));
    }

    @Test
    public void backClosesTheStrokePanelThenTheRulerThenAppliesTheEdits() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(10, 120, 200));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        // Colorize, the stroke panel and the intensity ruler are all opened, so Back has three
        // layers to unwind.
        home.binding.butColorize.performClick();
        settle();
        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_stroke_width));
        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_intensity));
        settle();

        // Back closes one layer per press, innermost first: the stroke panel, then the ruler. The
        // counter stays 2 until the third press applies the edits and drops it to 1.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse("the stroke panel closes first", home.binding.strokeWidthContainer.isEnabled());
        assertTrue(home.binding.ruler.isEnabled());
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertFalse("then the ruler", home.binding.ruler.isEnabled());
        assertEquals(Integer.valueOf(2), home.vm.counter.getValue());
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
        assertEquals("then the edits are applied", Integer.valueOf(1), home.vm.counter.getValue());
        // cachedBitmap is still set, so applying the edits keeps the picture open.
        assertNotNull(ImageViewModel.cachedBitmap);
    }

    @Test
    public void newProjectAfterPaintingSavesFirstWhenTheAnswerIsYes() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(10, 120, 200));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        EditPhotoTest.paint(activity, home, 2, 2);

        select(activity, R.id.nav_new_project);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog")).getDialog().findViewById(R.id.ok).performClick();
        settle();
        TextInputDialogFragment name = (TextInputDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProjectName");
        name.binding.editText.setText("Sea");
        name.getDialog().findViewById(R.id.ok).performClick();
        settle();
        // The project is written as Projects/<name>/session.txt under the external files folder,
        // and only then is the picture closed.
        assertTrue(new File(activity.getExternalFilesDir(null), "Projects/Sea/session.txt").exists());
        assertNull(ImageViewModel.cachedBitmap);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.but_pick_a_photo).getVisibility());
    }
}
