/*
 * A static flag, so it resets only when the process starts again.
 */
package state;

/** Whether the last-export screen has been shown since the app started. */
public final class AppState {
    public static boolean drawingResumed;

    private AppState() {
    }
}
