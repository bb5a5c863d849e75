/*
 * Routes My Images callbacks through one function type, with kind, fixed at construction, deciding
 * how value is cast and used; a wrong value type for the kind throws ClassCastException.
 */
package app.actions

import android.view.View
import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.widget.PopupMenu
import app.lorrinex.handlers.MediaItem
import com.dranolio.lorrinex.R
import com.dranolio.lorrinex.ui.fragments.MyImagesFragment
import android.content.IntentSender
import android.widget.Toast

/**
 * My Images' callbacks, chosen by kind: 0 the rename dialog's new name; 1 a tapped row (opens the
 * image in a viewer); 2 a row's "more" button (its popup menu); 3 a system confirmation to ask
 * for (delete or write request); 4 a finished job's status text.
 */
class FragmentCallback(val fragment: MyImagesFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Every kind above 3 goes to the last branch, which acts only on a String value and
        // ignores anything else.
        when (kind) {
            0 -> {
                // Reads selectedPosition, which kind 2 stored when this row's menu opened, so the
                // rename acts on that row; a position past the current list's end throws.
                val item = fragment.imagesAdapter.getCurrentList()[fragment.selectedPosition]
                fragment.viewModel.searchQuery = value as String
                fragment.viewModel.loader = item
                fragment.renameImage(value, item)
            }
            // getPositionForView may give null for a row no longer in the adapter, and then
            // nothing opens.
            1 -> item(value as View)?.let { fragment.mainActivity.viewImage(it) }
            2 -> {
                val row = value as View
                // The position is stored before the menu appears because kind 0 later reads it to
                // find the row; a row without a position returns without a menu.
                fragment.selectedPosition = fragment.imagesAdapter.getPositionForView(row) ?: return
                PopupMenu(fragment.requireContext(), row.findViewById(R.id.show_more)).apply {
                    inflate(R.menu.popup_my_images)
                    // The fragment itself handles the menu's item clicks.
                    setOnMenuItemClickListener(fragment)
                    show()
                }
            }
            // Wraps the system's IntentSender into a request; the outcome returns through the
            // fragment's resultLauncher callback.
            3 -> fragment.resultLauncher.launch(IntentSenderRequest.Builder(value as IntentSender).build())
            else -> if (value is String) {
                fragment.mainActivity.hidePleaseWaitScreen()
                Toast.makeText(fragment.requireContext(), value, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns null when the adapter has no position for the row view.
     */
    private fun item(row: View): MediaItem? =
        fragment.imagesAdapter.getPositionForView(row)?.let { fragment.imagesAdapter.getCurrentList()[it] }
}
