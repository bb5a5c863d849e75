/*
 * Drives the project features end to end under Robolectric. Save As writes session files into a
 * folder under the app's external files "Projects" directory and adds a row to the Room database.
 * My Projects lists, searches, selects, renames, deletes and reopens those rows. Each test starts
 * from OpenPhotoTest.startWithSharedPhoto. The private helpers (saveAs, openMyProjects, paintAt,
 * answer) send the same menu choices and dialog clicks a user would, each followed by settle()
 * before anything is read. The tests share static state, AppDb.instance and ImageViewModel's
 * fields, which is why the database is closed before every test.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.room.util.DBUtil;

import com.dranolio.lorrinex.db.AppDb;
import com.dranolio.lorrinex.ui.fragments.MainFragment;
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Executors;

import app.actions.MyProjectsAdapter;
import app.db.project.ProjectEntity;
import app.lorrinex.handlers.ImageViewModel;
import app.midanor.SelectAllQuery;
import dialogs.TextInputDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    /**
     * All waiting in this class goes through here, so the value passed to Host.settle is set in
     * one place; every result read after a click or menu choice depends on this having been called
     * first.
     */
    private static void settle() throws InterruptedException {
        Host.settle(30);
    }

    /**
     * Runs before every test; when no database has been opened yet, instance is null and there is
     * nothing to close.
     */
    @Before
    public void closeTheLastTestsDatabase() {
        // The app keeps its database in a static, which outlives one test's files.
        if (AppDb.instance != null) {
            AppDb.instance.close();
        }
    }

    /**
     * Follows one Save As from the dialog to the folder on disk, the database row, the view model
     * and the My Projects list.
     */
    @Test
    public void saveAsStoresTheWorkingFolderAsANamedProjectRowThatMyProjectsLists() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(30, 160, 60));
        // findImageFragment(false) returns the fragment on screen; the cast fails at once if that
        // is not the home screen.
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        // A RoboMenuItem carries only the id, so the choice is made without any menu being shown.
        home.onMenuItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.nav_save_as));
        settle();
        TextInputDialogFragment dialog = (TextInputDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProjectName");
        assertNotNull(dialog);
        EditText name = dialog.binding.editText;
        // With no project saved yet, the suggested name is the project string followed by " 1".
        assertEquals(activity.getString(R.string.project) + " 1", name.getText().toString());
        name.setText("");
        // The dialog's own OK button is clicked rather than a method called, so the dialog's
        // validation runs as it would for a user.
        dialog.getDialog().findViewById(R.id.ok).performClick();
        assertEquals("an empty name is refused", activity.getString(R.string.empty_field), name.getError().toString());
        assertTrue(dialog.getDialog().isShowing());
        name.setText("Garden");
        dialog.getDialog().findViewById(R.id.ok).performClick();
        settle();

        // The folder is named after the title, inside the Projects directory of the app's external
        // files area.
        File folder = new File(activity.getExternalFilesDir(null), "Projects/Garden");
        assertTrue(new File(folder, "session.txt").exists());
        // The query runs off the test thread: a single-thread executor performs the read-only,
        // non-transactional query, and get() blocks until the rows come back or rethrows a failure
        // wrapped in ExecutionException.
        @SuppressWarnings("unchecked")
        List<ProjectEntity> rows = Executors.newSingleThreadExecutor().submit(
                () -> (List<ProjectEntity>) DBUtil.performBlocking(AppDb.instance, true, false, new SelectAllQuery(12))).get();
        assertEquals(1, rows.size());
        assertEquals("Garden", rows.get(0).title);
        // For a name not used before, the folder name equals the title.
        assertEquals("Garden", rows.get(0).projFolderName);
        assertEquals("Garden", activity.getViewModel().projectEntity.title);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("Garden"));

        // My Projects lists the saved project by its title.
        home.onMenuItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.destination_my_projects));
        settle();
        RecyclerView list = activity.findViewById(R.id.rv_projects);
        // A RecyclerView creates its row views only during layout, so measuring and laying it out
        // is needed before getChildAt(0) returns a row.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Garden", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /**
     * Same steps as the end of the first test: opens My Projects from the home screen and lays the
     * list out at 720 by 1280 so that its rows exist as child views.
     */
    private static RecyclerView openMyProjects(MainActivity activity, MainFragment home) throws InterruptedException {
        home.onMenuItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.destination_my_projects));
        settle();
        RecyclerView list = activity.findViewById(R.id.rv_projects);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /**
     * Goes through the same Save As dialog with the given title; if the dialog does not open, the
     * lookup gives null and the helper fails with a NullPointerException. Called again while a
     * project is open, it still creates a new project, which the later tests rely on.
     */
    private static void saveAs(MainActivity activity, MainFragment home, String title) throws InterruptedException {
        home.onMenuItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.nav_save_as));
        settle();
        TextInputDialogFragment dialog = (TextInputDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProjectName");
        dialog.binding.editText.setText(title);
        dialog.getDialog().findViewById(R.id.ok).performClick();
        settle();
    }

    /**
     * Paints at (x, y) through EditPhotoTest.paint, then chooses the fragment's OK action and
     * settles, so the later saves and pixel checks see the stroke.
     */
    private static void paintAt(MainActivity activity, MainFragment home, int x, int y) throws InterruptedException {
        EditPhotoTest.paint(activity, home, x, y);
        home.onOptionsItemSelected(home.getMenu().findItem(R.id.action_ok));
        settle();
    }

    /**
     * Saves a painted picture as Roses, starts a new project, then paints a second shared picture
     * without saving it. Opening Roses from the list must first ask about unsaved changes; after
     * cancel, Roses opens with its own stroke only.
     */
    @Test
    public void tappingASavedProjectAsksAboutUnsavedWorkThenOpensItWithItsOwnPaint() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        paintAt(activity, home, 20, 15);
        saveAs(activity, home, "Roses");

        // New project: the saved picture closes without a question.
        home.onMenuItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.nav_new_project));
        settle();
        // The static picture is cleared, so the new project starts without the saved one.
        assertNull(ImageViewModel.cachedBitmap);

        // Another picture is shared in and painted elsewhere, and the app goes to the background.
        File other = new File(activity.getCacheDir(), "other.png");
        // A 40 by 30 picture in the same colour as the first, so only the painted strokes tell the
        // two apart.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(other)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // newIntent delivers the share to the running activity instead of starting a new one, as a
        // second share from another app would.
        OpenPhotoTest.controller.newIntent(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(other)));
        settle();
        paintAt(activity, home, 5, 5);
        // The question checked below must still be asked after this background round trip.
        OpenPhotoTest.controller.pause().resume();
        settle();

        RecyclerView list = openMyProjects(activity, home);
        // Only one project has been saved, so the first row is Roses.
        list.getChildAt(0).findViewById(R.id.root).performClick();
        settle();
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        assertEquals(activity.getString(R.string.save_changes_quest),
                ((TextView) ask.getDialog().findViewById(R.id.message)).getText().toString());
        ask.getDialog().findViewById(R.id.cancel).performClick();
        settle();

        assertEquals("Roses", activity.getViewModel().projectEntity.title);
        // (20, 15) was painted before Roses was saved, so red must exceed green there by more than
        // 100. (5, 5) was painted only on the other picture, so red equals green there.
        int painted = activity.getViewModel().colorizer.colorBuffer.getPixel(20, 15);
        assertTrue("the saved stroke is back", Color.red(painted) - Color.green(painted) > 100);
        int other5 = activity.getViewModel().colorizer.colorBuffer.getPixel(5, 5);
        assertEquals("the other picture's stroke is not", Color.red(other5), Color.green(other5));
    }

    /**
     * Saving twice under one name gives the second folder a numbered suffix, and Save on the open
     * project rewrites its folder without adding a row.
     */
    @Test
    public void aTakenNameGetsANumberedFolderAndSaveUpdatesTheOpenProject() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        saveAs(activity, home, "Garden");
        // The second Garden finds Projects/Garden taken, so its folder becomes "Garden (1)".
        saveAs(activity, home, "Garden");
        File projects = new File(activity.getExternalFilesDir(null), "Projects");
        assertTrue(new File(projects, "Garden (1)/session.txt").exists());
        assertEquals("Garden (1)", activity.getViewModel().projectEntity.projFolderName);

        paintAt(activity, home, 20, 15);
        File mask = new File(projects, "Garden (1)/dyn_mask.png");
        // Many file systems keep modification times to the second, so waiting 1100 ms makes a
        // rewrite show up as a later time.
        long before = mask.lastModified();
        Thread.sleep(1100);
        // Save, unlike Save As, shows no dialog and writes into the open project's folder.
        home.onMenuItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.nav_save));
        settle();
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertTrue("the open project's folder is written again", mask.lastModified() > before);
        assertTrue(!ImageViewModel.wasShared);
        @SuppressWarnings("unchecked")
        List<ProjectEntity> rows = Executors.newSingleThreadExecutor().submit(
                () -> (List<ProjectEntity>) DBUtil.performBlocking(AppDb.instance, true, false, new SelectAllQuery(12))).get();
        // One row for each Save As; the plain Save added none.
        assertEquals(2, rows.size());

        // A name with a path separator is saved in one folder inside Projects.
        saveAs(activity, home, "Sun/Moon");
        assertEquals("Sun/Moon", activity.getViewModel().projectEntity.title);
        // The folder name is read from the entity rather than assumed, since the app derives it
        // from the title.
        assertTrue(new File(projects, activity.getViewModel().projectEntity.projFolderName + "/session.txt").exists());
    }

    /**
     * Reads the titles from the adapter's current list, not from the row views, so rows outside
     * the laid-out area count too. Sorting makes the result independent of the list's order.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new java.util.ArrayList<>();
        for (ProjectEntity project : ((MyProjectsAdapter) list.getAdapter()).getCurrentList()) {
            titles.add(project.title);
        }
        java.util.Collections.sort(titles);
        return titles;
    }

    /**
     * Clicks OK in the dialog shown under the given tag, then settles; a missing dialog fails with
     * a NullPointerException.
     */
    private static void answer(MainActivity activity, String tag) throws InterruptedException {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(R.id.ok).performClick();
        settle();
    }

    /**
     * Works on three saved projects, Apple, Banana and Cherry; Cherry, saved last, is the one left
     * open.
     */
    @Test
    public void myProjectsSearchesSelectsRenamesAndDeletes() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.rgb(200, 40, 40));
        MainFragment home = (MainFragment) activity.findImageFragment(false);
        for (String title : new String[] {"Apple", "Banana", "Cherry"}) {
            saveAs(activity, home, title);
        }
        RecyclerView list = openMyProjects(activity, home);
        MyProjectsFragment projects = (MyProjectsFragment) activity.findImageFragment(false);
        assertEquals(java.util.Arrays.asList("Apple", "Banana", "Cherry"), titles(list));

        projects.menu.findItem(R.id.action_search).expandActionView();
        // Of the three titles only Banana contains "an", so it alone is listed.
        projects.onNameChanged("an");
        settle();
        assertEquals(java.util.Arrays.asList("Banana"), titles(list));
        assertTrue("a found project keeps its date", ((MyProjectsAdapter) list.getAdapter()).getCurrentList().get(0).date > 0);
        // No title contains "zz", so the empty view shows the no-results text rather than the
        // no-projects one.
        projects.onNameChanged("zz");
        settle();
        assertEquals(activity.getString(R.string.no_results_found), projects.binding.emptyView.getText().toString());
        // Clearing the query brings all rows back, which the Host.row lookups below need.
        projects.onNameChanged("");
        settle();

        // A long click starts selection with that one row, and the bar title shows the count.
        Host.row(list, "Apple").findViewById(R.id.root).performLongClick();
        assertEquals(activity.getString(R.string.selected_wildcard, 1), activity.getSupportActionBar().getTitle().toString());
        projects.onOptionsItemSelected(projects.menu.findItem(R.id.action_select_all));
        assertEquals(activity.getString(R.string.selected_wildcard, 3), activity.getSupportActionBar().getTitle().toString());
        // Back leaves selection mode and restores the screen title.
        projects.onBackPressed();
        assertEquals(activity.getString(R.string.my_projects), activity.getSupportActionBar().getTitle().toString());

        // The click only opens the row's popup. The menu item passed next carries just an id, so
        // the fragment must already know which row the popup was opened for.
        Host.row(list, "Apple").findViewById(R.id.show_more).performClick();
        // The row's popup menu hands its choice to the fragment.
        projects.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.action_rename_video));
        settle();
        TextInputDialogFragment rename = (TextInputDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProjectName");
        rename.binding.editText.setText("Avocado");
        // answer clicks OK; the renamed row is then found by its new title.
        answer(activity, "ProjectName");
        assertNotNull("the row shows the new name", Host.row(list, "Avocado"));

        Host.row(list, "Banana").findViewById(R.id.show_more).performClick();
        projects.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.action_delete_video));
        settle();
        // Confirms the delete question; the row and the Banana folder must both be gone.
        answer(activity, "MessageDialog");
        assertEquals(java.util.Arrays.asList("Avocado", "Cherry"), titles(list));
        File folders = new File(activity.getExternalFilesDir(null), "Projects");
        assertTrue(!new File(folders, "Banana").exists());

        // Cherry is the open project: deleting it closes it.
        Host.row(list, "Cherry").findViewById(R.id.root).performLongClick();
        projects.onOptionsItemSelected(projects.menu.findItem(R.id.action_trash));
        settle();
        answer(activity, "MessageDialog");
        assertEquals(java.util.Arrays.asList("Avocado"), titles(list));
        assertNull(activity.getViewModel().projectEntity);
    }

    /**
     * Starts without any shared picture and saves nothing, so My Projects must show its empty
     * state with the no-projects text.
     */
    @Test
    public void withoutProjectsMyProjectsSaysSo() throws Exception {
        // The static picture survives earlier tests, so it is cleared here before the activity is
        // built.
        ImageViewModel.cachedBitmap = null;
        // The activity is built without a shared image.
        MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = openMyProjects(activity, (MainFragment) activity.findImageFragment(false));
        MyProjectsFragment projects = (MyProjectsFragment) activity.findImageFragment(false);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, projects.binding.emptyView.getVisibility());
        assertEquals(activity.getString(R.string.no_project_yet), projects.binding.emptyView.getText().toString());
    }
}
