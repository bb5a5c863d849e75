package app.lorrinex.handlers;

/**
 * Shared singleton whose b always returns Boolean.FALSE.
 */
public final class FalseSupplier implements kotlin.jvm.functions.Function0 {

    public static final FalseSupplier INSTANCE = new FalseSupplier();

    @Override
    public final Object b() {
        return Boolean.FALSE;
    }
}
