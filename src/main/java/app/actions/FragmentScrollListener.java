/*
 * Routes RecyclerView scroll callbacks to one of three targets, chosen by kind. Kinds 0 and 1 copy
 * whether the list is moving into a flag on a fragment each time the scroll state changes. Kind 2
 * recomputes a FastScrollerState's scrollbar visibility and thumb geometry on every scroll. The
 * target is held as Object and cast for each kind, so a target whose type does not match its kind
 * throws ClassCastException on the first callback that uses it.
 */
package app.actions;

import androidx.recyclerview.widget.RecyclerView;

import com.dranolio.lorrinex.ui.fragments.MyImagesFragment;
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment;

public final class FragmentScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Selects the behaviour. Kinds 0 and 1 act only in onScrollStateChanged, kind 2 acts only in
     * onScrolled, and any other value makes both callbacks do nothing.
     */
    public final int kind;
    public final Object target;

    public FragmentScrollListener(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            // State 0 is RecyclerView's idle state, so dragging or settling both count as
            // scrolling.
            case 0:
                ((MyImagesFragment) this.target).isScrolling = newState != 0;
                return;
            // Same rule as kind 0, but the result goes to the projects fragment's isReloading
            // flag.
            case 1:
                ((MyProjectsFragment) this.target).isReloading = newState != 0;
                return;
            default:
                return;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 2:
                FastScrollerState fastScroller = (FastScrollerState) target;
                // Offsets come from the RecyclerView passed to this callback, while the ranges
                // below are read from fastScroller.recyclerView.
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                int minimumRange = fastScroller.scrollbarMinimumRange;
                int computeVerticalScrollRange = fastScroller.recyclerView.computeVerticalScrollRange();
                int height = fastScroller.recyclerViewHeight;
                // A bar is needed only when the content is longer than the view and the view is at
                // least scrollbarMinimumRange. For example, range 4000, height 1000 and minimum
                // 200 give true, while a range of 1000 gives false.
                fastScroller.needVerticalScrollbar = computeVerticalScrollRange - height > 0 && height >= minimumRange;
                int computeHorizontalScrollRange = fastScroller.recyclerView.computeHorizontalScrollRange();
                int width = fastScroller.recyclerViewWidth;
                boolean needHorizontal = computeHorizontalScrollRange - width > 0 && width >= minimumRange;
                fastScroller.needHorizontalScrollbar = needHorizontal;
                boolean needVertical = fastScroller.needVerticalScrollbar;
                // With neither bar needed, setState(0) is called only if the state is not already 0, so repeated
                // scrolls do not call it again.
                if (!needVertical && !needHorizontal) {
                    if (fastScroller.state != 0) {
                        fastScroller.setState(0);
                        return;
                    }
                    return;
                }
                if (needVertical) {
                    float f = (float) height;
                    // Example: height 1000, offset 500, range 4000 gives a thumb centre of
                    // 1000 * (500 + 500) / 4000 = 250 and a thumb height of
                    // min(1000, 1000000 / 4000) = 250.
                    fastScroller.verticalThumbCenterY = (int) ((f * (((float) computeVerticalScrollOffset) + (f / 2.0f))) / ((float) computeVerticalScrollRange));
                    // Integer division floors the thumb size, and min caps it at the view height.
                    fastScroller.verticalThumbHeight = Math.min(height, (height * height) / computeVerticalScrollRange);
                }
                if (fastScroller.needHorizontalScrollbar) {
                    float f2 = (float) width;
                    // Same formula as the vertical thumb, using the width and the horizontal
                    // offset and range.
                    fastScroller.horizontalThumbCenterX = (int) ((f2 * (((float) computeHorizontalScrollOffset) + (f2 / 2.0f))) / ((float) computeHorizontalScrollRange));
                    fastScroller.horizontalThumbWidth = Math.min(width, (width * width) / computeHorizontalScrollRange);
                }
                int state = fastScroller.state;
                // Only states 0 and 1 lead to setState(1). Any other state is left as it is.
                if (state == 0 || state == 1) {
                    fastScroller.setState(1);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
