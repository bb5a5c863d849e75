/*
 * Dispatches a list's callbacks to its owning fragment, casting that fragment by kind; a fragment
 * of the wrong type for the kind throws ClassCastException.
 */
package app.actions

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.dranolio.lorrinex.R
import com.dranolio.lorrinex.ui.fragments.MyImagesFragment
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment

/**
 * A list's callbacks, chosen by kind: 0 My Images (the selection count changed); 1 My Projects
 * (the count changed, or a row's "more" button asks for its rename/delete menu).
 */
class RecyclerCallback(val fragment: ActivityFragment, val kind: Int) {
    fun selectionChanged(count: Int) {
        // Only kind 0 means My Images; every other kind is treated as My Projects.
        if (kind == 0) (fragment as MyImagesFragment).updateMenu(count)
        else (fragment as MyProjectsFragment).updateSelectionMenu(count)
    }

    /**
     * Valid only when the fragment is a MyProjectsFragment, whatever kind is.
     */
    fun showMenu(anchor: View, position: Int) {
        val projects = fragment as MyProjectsFragment
        // The position is stored before the menu shows, so the menu listener, the fragment, can
        // tell which project was chosen.
        projects.viewModel.index = position
        PopupMenu(fragment.requireContext(), anchor).apply {
            inflate(R.menu.popup_my_projects)
            setOnMenuItemClickListener(projects)
            show()
        }
    }
}
