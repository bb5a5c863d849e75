/*
 * Helpers shared by the Robolectric tests. settle alternates main-looper idling with short real
 * sleeps so background work can post back. row lays out a RecyclerView and finds a row by its
 * title.
 */
package com.dranolio.lorrinex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

/** Lets the app's queued and background work finish, as time passing on a device would. */
final class Host {
    private Host() {
    }

    /** At least rounds turns of the main looper, and more while a wait screen is up (up to 10 s). */
    static void settle(int rounds) throws InterruptedException {
        // With rounds 30 the loop always runs 30 turns; after that it goes on only while a resumed
        // MainActivity shows its wait screen, capped at 330 turns of 30 ms each.
        for (int i = 0; i < rounds || (i < 330 && waiting()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A real sleep gives background threads time to post results, which idling the looper
            // alone would not.
            Thread.sleep(30);
        }
    }

    private static boolean waiting() {
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (activity instanceof MainActivity && ((MainActivity) activity).isPleaseWaitActive()) {
                return true;
            }
        }
        return false;
    }

    /** The laid-out row of a list whose title view shows this title. */
    static View row(RecyclerView list, String title) {
        // Measuring and laying out at 720×1280 makes the list create child views; only those
        // laid-out children are searched, so a row outside that area is reported as not listed.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " is not listed");
    }
}
