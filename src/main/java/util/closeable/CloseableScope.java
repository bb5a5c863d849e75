/*
 * Coroutine scope over a fixed context whose close cancels that context's Job, which stops
 * coroutines launched in the scope.
 */
package util.closeable;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

public final class CloseableScope implements AutoCloseable, CoroutineScope {
    public final CoroutineContext context;

    public CloseableScope(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "coroutineContext");
        this.context = context;
    }

    @Override
    public final void close() {
        // A null cause gives default cancellation, and a context with no Job is left untouched.
        JobKt.cancel(this.context, null);
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }
}
