/*
 * Runs the chosen job as a suspend block whose blocking part moves to Dispatchers.IO, while the UI
 * steps before and after stay on the caller's dispatcher. The three captured values are cast per
 * kind, so a wrong type throws ClassCastException.
 */
package app.lorrinex.handlers

import app.db.project.ProjectEntity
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
 * 3 decode the picture at arg2 into ImageViewModel.cachedBitmap, then tell arg0 (a Function1)
 *   whether it worked;
 * 4 save the working folder as a new project named arg2 (activity arg0), then hand the name to arg1;
 * 5 rename the image arg2 of My Images (fragment arg0) to arg1;
 * 6 rename the project arg1 of My Projects (fragment arg0) to arg2.
 */
class SuspendJob(val arg0: Any?, val arg1: Any?, val arg2: Any?, completion: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {

    /**
     * Same as the main constructor without a continuation, which the class never reads.
     */
    constructor(arg0: Any?, arg1: Any?, arg2: Any?, kind: Int) : this(arg0, arg1, arg2, null, kind)

    /**
     * The scope is not used; the call goes to the parameterless invoke.
     */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    @Suppress("UNCHECKED_CAST")
    suspend fun invoke() {
        // Kinds other than 3, 4 and 5 all run the project rename.
        when (kind) {
            3 -> {
                withContext(Dispatchers.IO) {
                    // The callback receives true only when the decode left a non-null bitmap.
                    ImageViewModel.cachedBitmap = ImageViewModel.decodeScaledBitmap(arg2 as String)
                }
                (arg0 as (Any?) -> Any?)(ImageViewModel.cachedBitmap != null)
            }
            4 -> {
                val activity = arg0 as MainActivity
                // The wait screen is shown before the switch to IO and hidden after it, so it
                // covers the whole save.
                MainActivity.showPleaseWaitScreen(activity)
                // BackgroundJob stores its first argument in argument and its second in captured,
                // so kind 5 gets the activity and the name where saveProject reads them.
                withContext(Dispatchers.IO) { BackgroundJob(activity, arg2, null, 5).execute(Unit) }
                activity.hidePleaseWaitScreen()
                (arg1 as (Any?) -> Any?)(arg2)
            }
            5 -> {
                val fragment = arg0 as MyImagesFragment
                // RenameCoroutine writes its int result into renamed, which is read after the IO
                // block returns.
                val renamed = Ref.IntRef()
                withContext(Dispatchers.IO) {
                    RenameCoroutine(arg2 as MediaItem, arg1 as String, renamed, fragment.mainActivity, null).invokeSuspend(Unit)
                }
                // Runs on the caller's dispatcher after the rename has finished.
                fragment.onRenameDone(renamed.element)
            }
            else -> {
                val fragment = arg0 as MyProjectsFragment
                // MediaCoroutine kind 2 runs on IO with the project and the new name.
                withContext(Dispatchers.IO) { MediaCoroutine(fragment, arg1 as ProjectEntity, arg2, null, 2).invokeSuspend(Unit) }
                fragment.mainActivity.hidePleaseWaitScreen()
                // Reloads only after the rename and the hiding of the wait screen, so the reload
                // sees the finished rename.
                fragment.viewModel.loadProjects()
            }
        }
    }
}
