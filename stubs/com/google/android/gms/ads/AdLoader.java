/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads a blank native ad: the native listener gets it, then the ad listener hears onAdLoaded. */
public final class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /**
     * Unlike the real SDK, which fetches and reports later, this ignores the request and delivers
     * a new NativeAd at once.
     */
    public void loadAd(AdRequest request) {
        if (nativeListener != null) {
            nativeListener.onNativeAdLoaded(new NativeAd());
        }
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeListener, adListener);
        }
    }
}
