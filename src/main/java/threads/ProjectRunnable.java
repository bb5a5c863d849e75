/*
 * Passes one progress value to the activity; as a Runnable it can be posted to the main thread
 * from another thread.
 */
package threads;

import app.actions.ActivityFragment;

/** Kind 2: shows a copy's progress (percent) on the wait screen. */
public final class ProjectRunnable implements Runnable {
    private final int value;
    private final ActivityFragment fragment;

    public ProjectRunnable(int value, int kind, ActivityFragment fragment) {
        this.value = value;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getMainActivity().updateProgress(value);
    }
}
