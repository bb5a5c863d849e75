/*
 * Drives the live brush as a loop shared with the touch code through BrushController: each pass
 * takes one point, adds it to the current path, stamps and recomposes under the render lock off
 * the main thread, then redraws; the loop ends when no newer point was queued.
 */
package app.drawing

import com.dranolio.lorrinex.vac.RenderView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The live brush stroke: stamps a dot at each accepted point into the mask, recomposes that spot
 * and redraws, for as long as the finger keeps queueing points. A gesture that ended meanwhile
 * (isActive) is committed at the end.
 */
class DragStrokeCoroutine(val brush: BrushController, val x: Int, val y: Int, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val renderer = brush.activity.viewModel.colorizer
        var px = x
        var py = y
        do {
            // Cleared before the point is used, so a point queued during the render sets it again
            // and the loop makes another pass.
            brush.strokeQueued = false
            val path = brush.currentPath
            path?.apply {
                points.add(px.toFloat())
                points.add(py.toFloat())
                // The first point (list size 2 after adding) starts bounds as an empty rect at
                // that point; later points widen it with union.
                if (points.size == 2) bounds.set(px.toFloat(), py.toFloat(), px.toFloat(), py.toFloat())
                else bounds.union(px.toFloat(), py.toFloat())
            }
            if (renderer != null) {
                // Without a current path the stamp is an erase.
                val erase = path?.erase ?: true
                val width = brush.scale
                // The heavy work runs on Dispatchers.Default, and holding RenderView.LOCK keeps it
                // from overlapping other code that takes the same lock.
                withContext(Dispatchers.Default) {
                    synchronized(RenderView.LOCK) {
                        StrokeCoroutine(renderer, width, px, py, erase, null).invokeSuspend(Unit)
                        // The clip limits composeMask's drawing to renderer.bounds, and restore
                        // removes it before the lock is released.
                        renderer.colorCanvas.save()
                        renderer.colorCanvas.clipRect(renderer.bounds)
                        renderer.composeMask()
                        renderer.colorCanvas.restore()
                    }
                }
                // Runs back on the caller's dispatcher once withContext returns.
                brush.renderView.invalidate()
            }
            // Only the latest reported point is read, so positions reported in between during a
            // render are not stamped.
            px = brush.currentPoint.x
            py = brush.currentPoint.y
        } while (brush.strokeQueued)
        // Cleared once the loop ends, before any commit.
        brush.strokeStarted = false
        if (brush.isActive) {
            brush.isActive = false
            brush.commitPath()
            brush.activity.hidePleaseWaitScreen()
        }
    }
}
