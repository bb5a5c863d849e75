package app.lorrinex.handlers;

import com.dranolio.lorrinex.MainActivity;
import com.google.android.gms.internal.ads.ap;

/**
 * Kind 0 handles a failure by releasing the stored appOpenAd and clearing nativeAdLoading. Kind 1
 * requests a new native ad both on failure and from i().
 */
public final class AdLifecycleCallback extends t4.b_2 {

    public final int kind;
    public final MainActivity activity;

    public AdLifecycleCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void b(t4.j_2 error) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                ap appOpenAd = mainActivity.appOpenAd;
                if (appOpenAd != null) {
                    appOpenAd.e();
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
    public void i() {
        switch (this.kind) {
            case 1:
                this.activity.loadNativeAd();
                return;
            default:
                return;
        }
    }
}
