/*
 * Lets Java code start a Kotlin coroutine. The Job it returns can cancel the block, and cancelling
 * the scope cancels the block as well.
 */
package launcher;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** Starts a block in a scope (the context and start arguments left at their defaults). */
public final class CoroutineHelper {
    private CoroutineHelper() {
    }

    public static Job launch(CoroutineScope scope, Object unusedContext, Function2 block, int unusedDefaults) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }
}
