package com.google.android.gms.internal.ads;

/** A component that could not be started (androidx.startup's StartupException, which is final). */
public final class xr0 extends RuntimeException {
    public xr0(Throwable cause) {
        super(cause);
    }
}
