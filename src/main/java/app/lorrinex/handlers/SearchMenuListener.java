/*
 * Expands a menu item's action view and gives keyboard focus to its search view when the item is
 * clicked.
 */
package app.lorrinex.handlers;

import android.view.MenuItem;
import android.widget.SearchView;

import com.dranolio.lorrinex.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SearchMenuListener implements MenuItem.OnMenuItemClickListener {
    public final SearchView searchView;

    public SearchMenuListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int screenWidth = MainActivity.screenWidth;
        // Throws if menuItem is null.
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        menuItem.expandActionView();
        this.searchView.onActionViewExpanded();
        this.searchView.requestFocus();
        // Returning true marks the click as handled.
        return true;
    }
}
