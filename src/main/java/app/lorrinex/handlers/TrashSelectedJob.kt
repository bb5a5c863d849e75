/*
 * Runs as a coroutine block that removes the chosen images. The removal runs on the IO dispatcher.
 * Back on the caller's context, the wait screen is then hidden. When some items were plain files,
 * the My Images list is also reloaded.
 */
package app.lorrinex.handlers

import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.ui.fragments.MyImagesFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * Deletes the chosen images (below API 30): MediaStore rows in one delete, plain files one by one.
 * Plain files raise no MediaStore change, so the list is reloaded for them.
 */
class TrashSelectedJob(
    val activity: MainActivity,
    val hasUnindexed: Boolean,
    val items: ArrayList<MediaItem>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val deleted = Ref.IntRef()
        // withContext suspends until the IO work returns, so the wait screen is hidden only after
        // the removal finishes.
        withContext(Dispatchers.IO) { MediaCoroutine(deleted, activity, items, null, 0).invokeSuspend(Unit) }
        activity.hidePleaseWaitScreen()
        // as? yields null when the found fragment is not a MyImagesFragment, and ?. stops on a
        // missing view model, so in either case nothing is reloaded.
        if (hasUnindexed) (activity.findImageFragment(false) as? MyImagesFragment)?.viewModel?.loadImages()
    }
}
