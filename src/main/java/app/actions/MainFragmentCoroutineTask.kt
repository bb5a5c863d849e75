/*
 * Packages one MainFragment suspend step as a suspend (CoroutineScope) -> Unit block so it can be
 * handed to a coroutine builder; kind, fixed at construction, picks the step.
 */
package app.actions

import com.dranolio.lorrinex.ui.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * One of the main screen's suspend steps as a launchable block, chosen by kind: 1 loadPreview,
 * 2 clearMask, 3 updateBrightness, 4 awaitRenderAndShow, 5 showRenderView, 6 resetMode, 7 setMode.
 */
class MainFragmentCoroutine(val fragment: MainFragment, completion: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {

    /**
     * Same as the main constructor with no continuation, which the class never reads.
     */
    constructor(fragment: MainFragment, kind: Int) : this(fragment, null, kind)

    /**
     * The scope is not used; the call goes straight to the parameterless invoke, which suspends
     * for as long as the chosen step does.
     */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend fun invoke() {
        // Every kind not listed, including 0 and 7, runs setMode.
        when (kind) {
            1 -> fragment.loadPreview()
            2 -> fragment.clearMask()
            3 -> fragment.updateBrightness()
            4 -> fragment.awaitRenderAndShow()
            5 -> fragment.showRenderView()
            6 -> fragment.resetMode()
            else -> fragment.setMode()
        }
    }
}
