package runtime;

/** Kotlin's null checks under a second package the decompiled code imports: those of internal.Intrinsics. */
public final class Intrinsics extends internal.Intrinsics {
    private Intrinsics() {
    }
}
