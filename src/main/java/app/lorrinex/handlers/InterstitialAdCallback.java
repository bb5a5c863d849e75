package app.lorrinex.handlers;

import app.midanor.LoadingDialog;
import com.dranolio.lorrinex.MainActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import kotlin.jvm.internal.Intrinsics;

/**
 * Load callback for an interstitial ad: onAdFailedToLoad handles failure and onAdLoaded handles
 * success. Both paths clear the loading flag, dismiss and drop dialogHelper, and record
 * lastInterstitialMillis, so a failed load updates the time as a successful one does.
 */
public final class InterstitialAdCallback extends InterstitialAdLoadCallback {

    public final MainActivity activity;

    public InterstitialAdCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        MainActivity mainActivity = this.activity;
        // On failure the stored ad is dropped, so only a successfully loaded ad is ever held.
        mainActivity.interstitialAd = null;
        mainActivity.fullscreenAdLoading = false;
        LoadingDialog dialogHelper = mainActivity.dialogHelper;
        if (dialogHelper != null) {
            dialogHelper.dismiss();
        }
        mainActivity.dialogHelper = null;
        mainActivity.lastInterstitialMillis = System.currentTimeMillis();
    }

    @Override
    public final void onAdLoaded(InterstitialAd loaded) {
        InterstitialAd ad = loaded;
        Intrinsics.checkNotNullParameter(ad, "interstitialAd");
        InterstitialAd interstitialAd = ad;
        MainActivity mainActivity = this.activity;
        mainActivity.interstitialAd = interstitialAd;
        mainActivity.fullscreenAdLoading = false;
        LoadingDialog dialogHelper = mainActivity.dialogHelper;
        if (dialogHelper != null) {
            dialogHelper.dismiss();
        }
        mainActivity.dialogHelper = null;
        mainActivity.lastInterstitialMillis = System.currentTimeMillis();
    }
}
