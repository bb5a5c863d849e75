/*
 * clearImage runs before openProjectPath, so the old picture is gone before the new one opens.
 */
package tasks

import com.dranolio.lorrinex.ui.fragments.MainFragment

/** Opens the picture at path on the main screen, closing the one shown. */
class OpenImageAction(val fragment: MainFragment, val kind: Int, val path: String) : () -> Unit {
    override fun invoke() {
        fragment.clearImage(false)
        fragment.openProjectPath(path)
    }
}
