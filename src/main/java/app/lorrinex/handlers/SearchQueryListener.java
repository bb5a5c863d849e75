/*
 * Passes each text change and each submitted query to the fragment's onNameChanged, so typing and
 * submitting are handled the same way.
 */
package app.lorrinex.handlers;

import android.widget.SearchView;

import com.dranolio.lorrinex.MainActivity;

import app.actions.ActivityFragment;
import kotlin.jvm.internal.Intrinsics;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final ActivityFragment fragment;

    /**
     * The MainActivity argument is not kept. The fragment may be null, and then both callbacks do
     * nothing.
     */
    public SearchQueryListener(MainActivity mainActivity, ActivityFragment activityFragment) {
        this.fragment = activityFragment;
    }

    /**
     * Both callbacks return false, which leaves the SearchView's own default handling in place.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        Intrinsics.checkNotNullParameter(newText, "newText");
        ActivityFragment activityFragment = this.fragment;
        if (activityFragment == null) {
            return false;
        }
        activityFragment.onNameChanged(newText);
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        ActivityFragment activityFragment = this.fragment;
        if (activityFragment == null) {
            return false;
        }
        activityFragment.onNameChanged(query);
        return false;
    }
}
