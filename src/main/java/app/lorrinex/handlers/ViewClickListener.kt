/*
 * One View.OnClickListener class serves several screens. The kind given at construction picks a
 * branch, and that branch casts target to the type it expects, so pairing a kind with the wrong
 * target throws ClassCastException at click time rather than at construction. Within a branch, the
 * clicked view's id picks the action.
 */
package app.lorrinex.handlers

import android.content.Intent
import android.net.Uri
import android.view.View
import app.actions.MyImagesAdapter
import com.dranolio.lorrinex.R
import com.dranolio.lorrinex.ui.fragments.DrawingFragment
import com.dranolio.lorrinex.ui.fragments.ImagePickerFragment

/**
 * The app's click handlers, chosen by kind: 5 the last-export screen's Continue (back to editing;
 * home no longer sends the user here), Share and preview (opens a viewer); 6 the help screen's
 * privacy-policy link; 7 the picker's
 * source buttons; 8 a My Images row or its "more" button (in selection mode a tap toggles the row).
 */
class ViewClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            5 -> {
                val fragment = target as DrawingFragment
                val image = fragment.selectedImage
                when (view.id) {
                    R.id.but_continue -> {
                        fragment.mainActivity.isFirstLaunch = true
                        fragment.clearCache()
                    }
                    // Share and preview do nothing while no image is selected; any id other than
                    // Continue and Share counts as preview.
                    R.id.but_share -> if (image != null) fragment.mainActivity.shareImage(image)
                    else -> if (image != null) fragment.mainActivity.viewImage(image)
                }
            }
            6 -> {
                val fragment = target as androidx.fragment.app.Fragment
                // The URL comes from a string resource; if no app handles ACTION_VIEW,
                // startActivity throws ActivityNotFoundException.
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.privacy_policy_url))))
            }
            // The clicked button's id is passed on unchanged, so the picker decides the source
            // from it.
            7 -> (target as ImagePickerFragment).pickImageFrom(view.id)
            else -> {
                val adapter = target as MyImagesAdapter
                // The row is the list item view that contains the clicked view, so a click on a
                // row's more button resolves to that same row; a view outside the list ends the
                // click here.
                val row = adapter.recyclerView.findContainingItemView(view) ?: return
                // Selection mode is checked first, so while it is on, even the more button only
                // toggles the row.
                if (adapter.selectionMode) {
                    adapter.toggleSelection(row)
                } else if (view.id == R.id.show_more) {
                    // The more button reuses the long-click callback; when a callback is unset,
                    // the click is ignored.
                    adapter.itemLongClickCallback?.invoke(row)
                } else {
                    adapter.itemClickCallback?.invoke(row)
                }
            }
        }
    }
}
