/*
 * Undo replays strokes instead of erasing one. On a background thread it restores the base mask,
 * repaints every PathUndoState still in the undo list, and composes the result, with the wait
 * screen up until the view is invalidated. Redo hands this stroke to MultiTaskCoroutine.
 */
package undo

import actions.HistoryItem
import android.graphics.Color
import androidx.lifecycle.lifecycleScope
import app.drawing.BrushPath
import app.lorrinex.handlers.MediaCoroutine
import app.midanor.MultiTaskCoroutine
import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.ui.fragments.MainFragment
import com.dranolio.lorrinex.vac.RenderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One brush stroke on the undo lists. Undo rebuilds the live mask from the base mask and the
 * strokes still on the undo list; redo paints this stroke again (task kind 7).
 */
class PathUndoState(@JvmField val activity: MainActivity, @JvmField val path: BrushPath) : HistoryItem() {

    override fun undo() {
        // Without a colorizer there is nothing to rebuild, and the wait screen is never shown.
        val renderer = activity.viewModel.colorizer ?: return
        MainActivity.showPleaseWaitScreen(activity)
        activity.lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                // All canvas work happens inside RenderView.LOCK, so other code holding the same
                // lock never sees a half-rebuilt mask.
                synchronized(RenderView.LOCK) {
                    // CLEAR makes every pixel transparent, whatever the paint, before eraseMask is
                    // drawn back as the starting point.
                    renderer.alphaCanvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR)
                    renderer.alphaCanvas.drawBitmap(renderer.eraseMask!!, 0f, 0f, renderer.paint)
                    for (item in activity.viewModel.undo) {
                        if (item is PathUndoState) {
                            // Strokes are replayed in list order; invokeSuspend is called
                            // directly, so each stroke is painted synchronously here.
                            MediaCoroutine(item.path, renderer, renderer.alphaCanvas, null, 1).invokeSuspend(Unit)
                        }
                    }
                    renderer.composeMask()
                }
            }
            (activity.findImageFragment(false) as? MainFragment)?.binding?.renderView?.invalidate()
            activity.hidePleaseWaitScreen()
        }
    }

    override fun redo() {
        val fragment = activity.findImageFragment(false) as? MainFragment ?: return
        MainActivity.showPleaseWaitScreen(activity)
        activity.lifecycleScope.launch { MultiTaskCoroutine(this@PathUndoState, fragment, null, 7).invoke(this) }
    }
}
