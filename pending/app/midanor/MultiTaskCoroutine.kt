package app.midanor

import android.net.Uri
import androidx.lifecycle.t_2
import app.actions.ImagePickerViewModel
import app.colorizers.ColorizerHolder
import app.colorizing.ColorizeRequest
import app.common.ActivityContext
import app.drawing.BrushController
import app.holders.ValueHolder
import app.imagesources.ImageSourceHolder
import app.listeners.CoroutineFunction
import app.listeners.SlideStartListener
import app.requests.RequestParams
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
    // ClassCastException; any kind outside 0 to 9 falls through to colorizing.
    return when (taskKind) {

        0 -> {
            val step = arg0 as ProcessingStep
            val callback = arg1 as SlideStartListener
            // The callback runs even if processing throws, and the exception still propagates
            // after it.
            try {
                step.process()
            } finally {
                callback.onComplete()
            }
            Unit
        }

        1 -> {
            val project = arg0 as t_2
            val task = arg1 as BackgroundTaskCoroutine
            // Runs on the main thread, without redispatching when already there.
            withContext(Dispatchers.Main.immediate) {
                loadTaskCoroutine(project.o, task)
            }
            Unit
        }

        2 -> {
            val request = arg1 as RequestParams
            (arg0 as CoroutineFunction).invoke(request)
        }

        3 -> {
            val value = (arg1 as ValueHolder).value
            (arg0 as CoroutineFunction).invoke(value)
        }

        4 -> {
            val mainActivity = arg0 as MainActivity
            MainActivity.showPleaseWaitScreen(mainActivity)
            withContext(Dispatchers.IO) {
                createProjectCoroutine(mainActivity, arg1 as ArrayList<*>)
            }
            Unit
        }

        5 -> {
            val mainActivity = arg0 as MainActivity
            val callback = arg1 as SlideStartListener
            MainActivity.showPleaseWaitScreen(mainActivity)
            withContext(Dispatchers.IO) {
                mainActivity.projectSaveCoroutine(0)
            }
            // Hiding the wait screen and the callback run only if the save returns normally.
            mainActivity.hidePleaseWaitScreen()
            callback.onComplete()
        }

        6 -> {
            val brushController = arg0 as BrushController
            val activityContext = arg1 as ActivityContext
            val colorSettings = activityContext.colorSettings
            val mainActivity = brushController.activity
            val maskRenderer = mainActivity.viewModel.maskRenderer!!
            val eraseCanvas = maskRenderer.eraseCanvas!!

            // Mask work runs on the Default dispatcher; drawing and hiding the wait screen resume
            // on the caller's context.
            withContext(Dispatchers.Default) {
                mediaCoroutine(1, colorSettings, maskRenderer, eraseCanvas)
            }

            // Re-read after the suspension, so this throws if the renderer was cleared meanwhile.
            mainActivity.viewModel.maskRenderer!!.drawPath(colorSettings)
            mainActivity.hidePleaseWaitScreen()
        }

        7 -> {
            val activityContext = arg0 as ActivityContext
            val mainFragment = arg1 as MainFragment
            val colorSettings = activityContext.colorSettings
            val mainActivity = activityContext.activity
            var maskRenderer = mainActivity.viewModel.maskRenderer

            maskRenderer?.let {
                val alphaCanvas = it.alphaCanvas!!
                withContext(Dispatchers.Default) {
                    mediaCoroutine(1, colorSettings, it, alphaCanvas)
                }
            }

            // Re-read after the suspension; if the renderer is gone, drawing is skipped.
            maskRenderer = mainActivity.viewModel.maskRenderer
            maskRenderer?.drawPath(colorSettings)

            val viewBinding = mainFragment.binding!!
            val renderView = viewBinding.i
            (renderView as RenderView).invalidate()

            mainActivity.hidePleaseWaitScreen()
        }

        8 -> {
            val pickerModel = arg0 as ImagePickerViewModel
            // Set on the caller's context before switching to IO.
            pickerModel.pickedImages.value = 1
            withContext(Dispatchers.IO) {
                createProjectCoroutine(arg1 as ArrayList<*>, pickerModel)
            }
            Unit
        }

        9 -> {
            val decoder = (arg0 as ImageSourceHolder).decoder
            decoder.decode(arg1 as Uri)
            Unit
        }

        else -> {
            val colorizer = (arg0 as ColorizerHolder).colorizer
            colorizer.colorize(arg1 as ColorizeRequest)
        }
    }
}
