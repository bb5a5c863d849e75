/*
 * Stores runMultiTask's arguments, so the call runs later when a coroutine invokes this block with
 * its scope.
 */
package app.midanor

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** runMultiTask(kind, arg0, arg1) as a launchable block. */
class MultiTaskCoroutine(val arg0: Any?, val arg1: Any?, completion: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runMultiTask(kind, arg0, arg1)
    }
}
