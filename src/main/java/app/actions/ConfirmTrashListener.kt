/*
 * Implements the confirm action as a no-argument function: direct file deletions first, then a
 * list refresh if any happened, then the remaining batch.
 */
package app.actions

import app.lorrinex.handlers.MediaItem
import com.dranolio.lorrinex.ui.fragments.MyImagesFragment
import tasks.DeleteBatch
import java.io.File

/** Yes to "delete?": the files MediaStore does not know are deleted directly, then the batch runs. */
class ConfirmTrashListener(
    val unindexed: ArrayList<MediaItem>,
    val fragment: MyImagesFragment,
    val batch: DeleteBatch,
) : () -> Unit {
    override fun invoke() {
        unindexed.forEach { File(it.path).delete() }
        // Reloading only when unindexed is non-empty skips the refresh when every item goes
        // through the batch.
        if (unindexed.isNotEmpty()) fragment.viewModel.loadImages()
        // The batch runs after the direct deletions, whatever they returned.
        batch.execute()
    }
}
