/*
 * Runs a renderer stage synchronously on the calling thread by invoking the coroutine body
 * directly with no continuation.
 */
package app.drawing

/** Runs one LayerRenderCoroutine stage (0 to 4) on this renderer. */
fun MaskRenderer.renderLayer(stage: Int) {
    LayerRenderCoroutine(this, null, stage).invokeSuspend(Unit)
}
