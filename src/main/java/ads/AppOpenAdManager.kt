/*
 * Keeps at most one app-open ad together with its loading, showing and age state; loadAd requests
 * a new ad only when none is loading or fresh, and AppOpenAdCallback clears appOpenAd after each
 * display and calls loadAd again, so the ad is refilled.
 */
package ads

import com.dranolio.lorrinex.MainActivity
import com.dranolio.lorrinex.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Loads and keeps one app-open ad. An ad is available for four hours after it loaded; MainActivity
 * shows it on return to the app, paced by lastCheckTime and lastMinuteInt.
 */
class AppOpenAdManager(val activity: MainActivity) {
    var appOpenAd: AppOpenAd? = null
    var isLoadingAd = false
    var isShowingAd = false
    /**
     * Set by onAdLoaded and only meaningful while appOpenAd is non-null.
     */
    var loadTime = 0L

    /**
     * 4 * 60 * 60 * 1000 is 14,400,000 ms, so an ad loaded at time t counts as available until t +
     * 14,399,999 ms and is ignored afterward.
     */
    fun isAdAvailable(): Boolean =
        appOpenAd != null && System.currentTimeMillis() - loadTime < 4 * 60 * 60 * 1000L

    fun loadAd() {
        // A load in flight or a still-fresh ad turns this into a no-op, so repeated calls do not
        // stack requests.
        if (isLoadingAd || isAdAvailable()) return
        isLoadingAd = true
        AppOpenAd.load(activity, activity.getString(R.string.admob_native_ad), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                    loadTime = System.currentTimeMillis()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // Clearing the flag on failure lets a later loadAd call retry.
                    isLoadingAd = false
                }
            })
    }

    companion object {
        @JvmField
        var lastCheckTime = 0L

        @JvmField
        var lastMinuteInt = 0f

        @JvmField
        var appWasPaused = false
    }
}
