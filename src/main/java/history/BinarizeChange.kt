/*
 * Undo and redo differ only in which stored value they pass to apply.
 */
package history

import actions.HistoryItem
import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.ui.fragments.MainFragment

/** A change of the gray intensity: undo goes back to oldValue, redo to newValue. */
class BinarizeChange(val activity: MainActivity, val newValue: Float, val oldValue: Float) : HistoryItem() {
    override fun undo() = apply(oldValue)

    override fun redo() = apply(newValue)

    private fun apply(value: Float) {
        // The float is truncated into the int field (12.7 becomes 12), while the main screen still
        // gets the full value.
        activity.blurRadius = value.toInt()
        (activity.findImageFragment(false) as? MainFragment)?.updateZoom(value)
    }
}
