/*
 * When it runs, tapPending decides: if false, the gesture ends at the stored long-press point; if
 * true, nothing happens.
 */
package tasks;

import app.gesture.RenderGestureListener;

/** Kind 13: a single tap that was not followed by another paints one brush dot where it landed. */
public final class IndexedRunnable implements Runnable {
    private final RenderGestureListener listener;

    public IndexedRunnable(RenderGestureListener listener, int kind) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!listener.tapPending) {
            listener.view.endBlurGestureAt(listener.longPressX, listener.longPressY);
        }
    }
}
