/*
 * Runs one of six task kinds, each of which casts the two untyped arguments, does its heavy work
 * inside withContext on Main.immediate, IO or Default, and then does any follow-up on the calling
 * context. The follow-up includes hiding the please-wait screen, redrawing a path, invalidating
 * the render view or calling a callback. Kinds 4 and 5 show the wait screen before switching
 * threads.
 */
package app.midanor

import android.net.Uri
import androidx.lifecycle.LifecycleCoroutineScope
import app.actions.ImagePickerViewModel
import app.lorrinex.handlers.BackgroundJob
import undo.PathUndoState
import app.lorrinex.handlers.MediaCoroutine
import app.lorrinex.handlers.ProjectSaveCoroutine
import app.drawing.BrushController
import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.ui.fragments.MainFragment
import com.dranolio.lorrinex.vac.RenderView
import dialogs.BackgroundTaskCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs one of several coroutine tasks, chosen by taskKind, on the two captured arguments.
suspend fun runMultiTask(
    taskKind: Int,
    arg0: Any?,
    arg1: Any?
): Any? {
    // Each kind casts arg0 and arg1 to fixed types, so a mismatched pair throws
    // ClassCastException; kinds other than 1 and 4 to 8 do nothing.
    return when (taskKind) {

        1 -> {
            val project = arg0 as LifecycleCoroutineScope
            val task = arg1 as BackgroundTaskCoroutine
            // Main.immediate runs the task at once, without redispatching, when the caller is
            // already on the main thread.
            withContext(Dispatchers.Main.immediate) {
                task.invokeSuspend(Unit)
            }
            Unit
        }

        4 -> {
            val mainActivity = arg0 as MainActivity
            // The wait screen goes up before the IO switch, so it is visible for the whole job;
            // this kind does not hide it afterwards.
            MainActivity.showPleaseWaitScreen(mainActivity)
            withContext(Dispatchers.IO) {
                BackgroundJob(mainActivity, arg1 as ArrayList<*>, null, 4).execute(Unit)
            }
            Unit
        }

        5 -> {
            val mainActivity = arg0 as MainActivity
            val callback = arg1 as () -> Any?
            MainActivity.showPleaseWaitScreen(mainActivity)
            withContext(Dispatchers.IO) {
                ProjectSaveCoroutine(mainActivity, null, 0).invokeSuspend(Unit)
            }
            // This runs only after the save has finished, and the callback's result becomes the
            // return value of this kind.
            mainActivity.hidePleaseWaitScreen()
            callback()
        }

        6 -> {
            val brushController = arg0 as BrushController
            val activityContext = arg1 as PathUndoState
            val colorSettings = activityContext.path
            val mainActivity = brushController.activity
            // Both values are force-unwrapped, so a null colorizer or erase canvas throws
            // NullPointerException before any background work starts.
            val maskRenderer = mainActivity.viewModel.colorizer!!
            val eraseCanvas = maskRenderer.eraseCanvas!!

            withContext(Dispatchers.Default) {
                MediaCoroutine(colorSettings, maskRenderer, eraseCanvas, null, 1).invokeSuspend(Unit)
            }

            mainActivity.viewModel.colorizer!!.drawPath(colorSettings)
            mainActivity.hidePleaseWaitScreen()
        }

        7 -> {
            val activityContext = arg0 as PathUndoState
            val mainFragment = arg1 as MainFragment
            val colorSettings = activityContext.path
            val mainActivity = activityContext.activity
            var maskRenderer = mainActivity.viewModel.colorizer

            // A null colorizer here skips the mask step without throwing, unlike kind 6.
            maskRenderer?.let {
                val alphaCanvas = it.alphaCanvas!!
                withContext(Dispatchers.Default) {
                    MediaCoroutine(colorSettings, it, alphaCanvas, null, 1).invokeSuspend(Unit)
                }
            }

            // The colorizer is read again after the background step, so drawPath uses the current
            // value and is skipped if that value is null.
            maskRenderer = mainActivity.viewModel.colorizer
            maskRenderer?.drawPath(colorSettings)

            val viewBinding = mainFragment.binding!!
            val renderView = viewBinding.renderView
            (renderView as RenderView).invalidate()

            mainActivity.hidePleaseWaitScreen()
        }

        8 -> {
            val pickerModel = arg0 as ImagePickerViewModel
            // pickedImages is set to 1 before the IO job starts; the list and the model are passed
            // in the reverse order from kind 4, with mode 6.
            pickerModel.pickedImages.value = 1
            withContext(Dispatchers.IO) {
                BackgroundJob(arg1 as ArrayList<*>, pickerModel, null, 6).execute(Unit)
            }
            Unit
        }

        else -> Unit
    }
}
