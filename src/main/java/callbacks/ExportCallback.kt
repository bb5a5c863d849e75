/*
 * onExported forwards the chosen format, name and size to the fragment's loadImageWithName,
 * together with a new MainFragmentHandler for that fragment.
 */
package callbacks

import app.actions.MainFragmentHandler
import com.dranolio.lorrinex.ui.fragments.MainFragment

/** The export dialog's OK: exports the picture as name.format at width x height. */
class ExportCallback(val fragment: MainFragment, val kind: Int) {
    fun onExported(format: String, name: String, width: Int, height: Int) {
        fragment.loadImageWithName(format, name, width, height, MainFragmentHandler(fragment, 5))
    }
}
