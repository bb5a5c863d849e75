/*
 * Turns gestures into scroller moves on the Ruler; the ruler applies them as it redraws, which is
 * why onScroll and onFling end by invalidating.
 */
package ruler;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dranolio.lorrinex.views.Ruler;

/** Drags and flings move the scale; the ruler reports the value under its mark as it moves. */
public final class RulerGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final Ruler ruler;

    public RulerGestureListener(Ruler ruler) {
        this.ruler = ruler;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A touch stops any fling at once and clears both snap flags, so no snap starts from the
        // stopped motion.
        ruler.scroller.forceFinished(true);
        ruler.snapping = false;
        ruler.snapPending = false;
        if (ruler.onSlideStart != null) {
            ruler.onSlideStart.invoke();
        }
        // Returning true marks the down as handled, which a view needs in order to receive the
        // rest of the gesture.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current x, so dragging left makes it positive and
        // moves the scroll forward. The result is clamped: with minScroll 0, scrollX 5 and
        // distance −10, the target is 0.
        int target = Math.max(ruler.minScroll, Math.min(ruler.maxScroll, ruler.scrollX + (int) distanceX));
        // A zero-length scroll of the scroller: computeScroll takes the new position and reports it.
        ruler.scroller.startScroll(ruler.scrollX, 0, target - ruler.scrollX, 0, 0);
        ruler.invalidate();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocity is negated because the scroll runs against the finger. snapPending is set only
        // here, after a fling, and cleared by the next touch.
        ruler.scroller.fling(ruler.scrollX, 0, (int) -velocityX, 0, ruler.minScroll, ruler.maxScroll, 0, 0);
        ruler.snapPending = true;
        ruler.invalidate();
        return true;
    }
}
