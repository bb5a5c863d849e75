/*
 * Adapts a Kotlin one-argument function into a LiveData Observer, and each onChanged value is
 * forwarded to the delegate. Equality and hash code come from the delegate, so two wrappers around
 * the same function count as the same observer.
 */
package app.actions;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

public final class FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 delegate;
    public final int kind;

    public FunctionObserver(Function1 delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Returns true only for an object that is both an Observer and a FunctionAdapter whose
     * delegate equals this one. The instanceof checks also make null return false.
     */
    @Override
    public final boolean equals(Object obj) {
        switch (this.kind) {
            case 0:
                boolean equal = false;
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    if (this.delegate.equals(((FunctionAdapter) obj).getFunctionDelegate())) {
                        equal = true;
                    }
                    return equal;
                }
                return false;
            default:
                if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                    if (this.delegate.equals(((FunctionAdapter) obj).getFunctionDelegate())) {
                        return true;
                    }
                }
                return false;
        }
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        switch (this.kind) {
            case 0:
                return this.delegate;
            default:
                return this.delegate;
        }
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                // Hashes the delegate so that hashCode stays consistent with equals.
                return getFunctionDelegate().hashCode();
            default:
                return getFunctionDelegate().hashCode();
        }
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // The delegate's return value is discarded.
                this.delegate.invoke(obj);
                return;
            default:
                this.delegate.invoke(obj);
                return;
        }
    }
}
