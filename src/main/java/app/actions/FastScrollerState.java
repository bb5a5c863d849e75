/*
 * Holds the mutable geometry and visibility of a list's fast-scroll bars as public fields;
 * setState is the only behaviour and requests a repaint when the list is known.
 */
package app.actions;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list's fast-scroll bar state: which bars are needed, their thumb centres and lengths, the list
 * and its size.
 */
public final class FastScrollerState {
    public int scrollbarMinimumRange;
    public int verticalThumbHeight;
    public int verticalThumbCenterY;
    public int horizontalThumbWidth;
    public int horizontalThumbCenterX;
    public int recyclerViewWidth;
    public int recyclerViewHeight;
    public RecyclerView recyclerView;
    public boolean needVerticalScrollbar;
    public boolean needHorizontalScrollbar;
    public int state;

    /** Shows (1) or hides (0) the bars. */
    public void setState(int state) {
        this.state = state;
        // A null list is allowed: the state is still stored and only the repaint request is
        // skipped.
        if (recyclerView != null) {
            // invalidate schedules a redraw, so the bars appear or vanish with the new state.
            recyclerView.invalidate();
        }
    }
}
