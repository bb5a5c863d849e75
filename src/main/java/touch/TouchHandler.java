/*
 * Sits between the render view and its RenderGestureListener, so every touch goes through both
 * detectors before the finger-up cleanup.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import app.gesture.RenderGestureListener;

/**
 * Feeds the render view's touches to its scale and gesture detectors; when the finger lifts, a
 * brush drag in progress is finished and the brush cursor hidden.
 */
public final class TouchHandler implements View.OnTouchListener {
    private final RenderGestureListener listener;

    public TouchHandler(RenderGestureListener listener, int kind) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees each event first, then the gesture detector, and both see every
        // event, including the final up.
        listener.scaleDetector.onTouchEvent(event);
        listener.gestureDetector.detector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Cancel counts as up, so a stroke interrupted by the system is finished too; dragStarted
        // is cleared first so the stroke is finished only once.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener.dragStarted) {
                listener.dragStarted = false;
                listener.view.finishBlurGesture(listener.lastX, listener.lastY);
            }
            listener.view.hideBlur();
        }
        // Always true, so the view consumes every touch.
        return true;
    }
}
