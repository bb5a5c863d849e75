/*
 * Applies a binarize value behind the wait screen. It creates the Binarizer from the cached bitmap
 * on first use, records an undo step, and stores endValue as the activity's defaultScale. It then
 * processes the bitmap, optionally recomposes the colorizer mask, hides the wait screen and calls
 * onFinished.
 */
package app.actions

import app.lorrinex.handlers.ImageViewModel
import app.drawing.Binarizer
import history.BinarizeChange
import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.ui.fragments.MainFragment
import com.dranolio.lorrinex.vac.RenderView

class ZoomAnimationCoroutine(
    private val fragment: MainFragment,
    private val startValue: Float,
    private val endValue: Float,
    private val resetSelection: Boolean,
    private val onFinished: () -> Any?
) {

    suspend fun invoke() {
        // Start modal animation...
        MainActivity.showPleaseWaitScreen(fragment.getMainActivity())
        // Check bitmap filter...
        if (fragment.getMainActivity().viewModel.bitmapFilter == null) {
            // Created lazily. Throws if ImageViewModel.cachedBitmap is null.
            fragment.getMainActivity().viewModel.bitmapFilter = Binarizer(ImageViewModel.cachedBitmap!!)
        }
        // Then push to undo state
        if (startValue != 0f) {
            // The new value is stored first and the old value second. The step is skipped when
            // startValue is 0, so a change starting from 0 records no undo entry.
            fragment.getMainActivity().pushUndoState(
                BinarizeChange(fragment.getMainActivity(), endValue, startValue)
            )
        }
        // Start processing...
        fragment.getMainActivity().defaultScale = endValue
        // The bitmap is processed with endValue.
        fragment.getMainActivity().viewModel.bitmapFilter!!.process(endValue)
        // Recompose the mask on request
        if (resetSelection) {
            // The mask is composed under RenderView.LOCK so that it does not interleave with other
            // code holding that lock.
            synchronized(RenderView.LOCK) {
                fragment.getMainActivity().viewModel.colorizer?.composeMask()
            }
        }
        // Clean up task
        fragment.getMainActivity().hidePleaseWaitScreen()
        onFinished()
    }
}
