package app.lorrinex.handlers;

/**
 * Equal to any other EqualityAdapter whose a() gives an object equal to FalseSupplier.INSTANCE.
 * The hash code is that supplier's, so equal instances hash alike.
 */
public final class EqualityAdapter implements k8.f_2 {

    @Override
    public final v7.a_2 a() {
        return FalseSupplier.INSTANCE;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof EqualityAdapter) {
            v7.a_2 function = ((k8.f_2) other).a();
            return FalseSupplier.INSTANCE.equals(function);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return FalseSupplier.INSTANCE.hashCode();
    }
}
