/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /** Reports a completed initialization at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The real SDK starts its adapters and calls back later; here nothing is initialized.
        if (listener != null) {
            listener.onInitializationComplete(new InitializationStatus());
        }
    }
}
