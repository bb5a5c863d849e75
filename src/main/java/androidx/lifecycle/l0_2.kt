package androidx.lifecycle

import app.db.project.ProjectEntity
import app.lorrinex.handlers.ImageViewModel
import app.lorrinex.handlers.MediaCoroutine
import app.lorrinex.handlers.MediaItem
import app.lorrinex.handlers.RenameCoroutine
import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.ui.fragments.MyImagesFragment
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * The app's suspend jobs with their captured values, chosen by kind:
 * 3 decode the picture at c into ImageViewModel.cachedBitmap, then tell a (a Function1) whether it worked;
 * 4 save the working folder as a new project named c (activity a), then hand the name to b;
 * 5 rename the image c of My Images (fragment a) to b;
 * 6 rename the project b of My Projects (fragment a) to c.
 */
class l0_2(val a: Any?, val b: Any?, val c: Any?, completion: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {

    constructor(a: Any?, b: Any?, c: Any?, kind: Int) : this(a, b, c, null, kind)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    @Suppress("UNCHECKED_CAST")
    suspend fun invoke() {
        when (kind) {
            3 -> {
                withContext(Dispatchers.IO) {
                    ImageViewModel.cachedBitmap = ImageViewModel.decodeScaledBitmap(c as String)
                }
                (a as (Any?) -> Any?)(ImageViewModel.cachedBitmap != null)
            }
            4 -> {
                val activity = a as MainActivity
                MainActivity.showPleaseWaitScreen(activity)
                withContext(Dispatchers.IO) { s_2(activity, c, null, 5).k(Unit) }
                activity.hidePleaseWaitScreen()
                (b as (Any?) -> Any?)(c)
            }
            5 -> {
                val fragment = a as MyImagesFragment
                val renamed = Ref.IntRef()
                withContext(Dispatchers.IO) {
                    RenameCoroutine(c as MediaItem, b as String, renamed, fragment.mainActivity, null).invokeSuspend(Unit)
                }
                fragment.onRenameDone(renamed.element)
            }
            else -> {
                val fragment = a as MyProjectsFragment
                withContext(Dispatchers.IO) { MediaCoroutine(fragment, b as ProjectEntity, c, null, 2).invokeSuspend(Unit) }
                fragment.mainActivity.hidePleaseWaitScreen()
                fragment.viewModel.loadProjects()
            }
        }
    }
}
