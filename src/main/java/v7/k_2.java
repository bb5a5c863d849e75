package v7;

import kotlin.Unit;

/** Kotlin's Unit value under the short name the decompiled code returns. */
public final class k_2 {
    public static final Unit a = Unit.INSTANCE;

    private k_2() {
    }
}
