package results;

import kotlin.ResultKt;

/** Rethrows a failed coroutine result. */
public final class ResultChecks {
    private ResultChecks() {
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
