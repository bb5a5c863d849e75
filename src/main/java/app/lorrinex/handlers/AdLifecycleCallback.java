/*
 * Ad listener bound to one MainActivity, whose kind picks the reaction: kind 0 tidies the
 * activity's app-open ad state after a failed load, and kind 1 keeps asking the activity for
 * native ads.
 */
package app.lorrinex.handlers;

import com.dranolio.lorrinex.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Kind 0 handles a failure by releasing the stored appOpenAd and clearing nativeAdLoading. Kind 1
 * requests a new native ad both on failure and from onAdLoaded().
 */
public final class AdLifecycleCallback extends AdListener {

    /**
     * Picks the branch in both callbacks; on failure any value other than 0 reloads as kind 1
     * does, but on success only 1 reloads.
     */
    public final int kind;
    public final MainActivity activity;

    public AdLifecycleCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                NativeAd appOpenAd = mainActivity.appOpenAd;
                if (appOpenAd != null) {
                    // The old ad is destroyed before its reference is dropped, since once the
                    // field is null nothing here can reach it to release it.
                    appOpenAd.destroy();
                }
                mainActivity.appOpenAd = null;
                mainActivity.nativeAdLoading = false;
                return;
            default:
                this.activity.loadNativeAd();
                return;
        }
    }

    @Override
    public void onAdLoaded() {
        switch (this.kind) {
            case 1:
                this.activity.loadNativeAd();
                return;
            default:
                return;
        }
    }
}
