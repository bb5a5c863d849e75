/*
 * Calls clampScroll on the ruler each time it is invoked, and returns Unit so Kotlin code can hold
 * it as () -> Unit.
 */
package tasks;

import com.dranolio.lorrinex.views.Ruler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Kind 14: on the ruler's first layout, its scroll range is set from its width. */
public final class PendingTask implements Function0<Unit> {
    private final Ruler ruler;
    private final int kind;

    public PendingTask(Ruler ruler, int kind) {
        this.ruler = ruler;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        ruler.clampScroll();
        return Unit.INSTANCE;
    }
}
