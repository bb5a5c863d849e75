/*
 * Places the ruler without animation: any running motion is stopped and scrollX is set directly
 * from value.
 */
package ruler;

import com.dranolio.lorrinex.views.Ruler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Puts value under the ruler's mark (run at layout, when the width is known). */
public final class ScrollToValueTask implements Function0<Unit> {
    private final float value;
    private final Ruler ruler;

    public ScrollToValueTask(float value, Ruler ruler) {
        this.value = value;
        this.ruler = ruler;
    }

    @Override
    public Unit invoke() {
        // offset counts units from minValue; with valueScale 10, value 2.5 and minValue 0, the
        // offset is 25.
        int offset = Math.round(value * ruler.valueScale) - ruler.minValue;
        ruler.scroller.forceFinished(true);
        ruler.snapping = false;
        ruler.scrollX = ruler.toScrollPosition(offset);
        // Integer division rounds offset to a whole step: offset 25 with step 10 gives 20.
        ruler.lastValue = offset / ruler.step * ruler.step;
        ruler.invalidate();
        return Unit.INSTANCE;
    }
}
