package tracing;

import androidx.tracing.Trace;

/** androidx.tracing.Trace's check under the name AppInitializer calls. */
public final class TraceHelper {
    private TraceHelper() {
    }

    public static boolean isEnabled() {
        return Trace.isEnabled();
    }
}
