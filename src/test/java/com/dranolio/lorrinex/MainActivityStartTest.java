/*
 * Smoke test of a plain launch with no intent: the pick button shows, the toolbar carries the app
 * name, and the drawer lists the export and projects entries.
 */
package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startShowsHomeWithThePickButtonToolbarTitleAndDrawerItems() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling runs the posted work so the views reach their first state before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();

        View pick = activity.findViewById(R.id.but_pick_a_photo);
        assertNotNull(pick);
        assertEquals(View.VISIBLE, pick.getVisibility());
        assertEquals(activity.getString(R.string.app_name), String.valueOf(activity.getSupportActionBar().getTitle()));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_export));
        assertNotNull(nav.getMenu().findItem(R.id.destination_my_projects));
        // getPreferences(0) asks for the activity's private preferences.
        assertTrue(activity.getPreferences(0) != null);
    }
}
