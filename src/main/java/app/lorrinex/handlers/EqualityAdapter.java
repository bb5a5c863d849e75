package app.lorrinex.handlers;

/**
 * Equal to any other EqualityAdapter whose getFunctionDelegate() gives an object equal to FalseSupplier.INSTANCE.
 * The hash code is that supplier's, so equal instances hash alike.
 */
public final class EqualityAdapter implements kotlin.jvm.internal.FunctionAdapter {

    @Override
    public final kotlin.Function getFunctionDelegate() {
        return FalseSupplier.INSTANCE;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof EqualityAdapter) {
            kotlin.Function function = ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate();
            return FalseSupplier.INSTANCE.equals(function);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return FalseSupplier.INSTANCE.hashCode();
    }
}
