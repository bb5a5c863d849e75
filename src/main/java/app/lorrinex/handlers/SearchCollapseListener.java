/*
 * Listens for a search menu item being expanded or collapsed; on collapse it clears the
 * SearchView's query without submitting it, and both callbacks return true so the expand and the
 * collapse go ahead.
 */
package app.lorrinex.handlers;

import android.view.MenuItem;
import android.widget.SearchView;
import kotlin.jvm.internal.Intrinsics;

public final class SearchCollapseListener implements MenuItem.OnActionExpandListener {

    public final SearchView searchView;

    public SearchCollapseListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        this.searchView.setQuery("", false);
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        return true;
    }
}
