/*
 * Ends an app-open ad's display, whether it was closed or never shown, by resetting the manager's
 * state, recording the time, running the supplied action and starting the next load, in that
 * order.
 */
package ads

import app.lorrinex.handlers.ActivityAction
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/** When the app-open ad closes or cannot show: drop it, note the time, bring the banner back, load the next. */
class AppOpenAdCallback(val manager: AppOpenAdManager, val onComplete: ActivityAction) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() = finish()

    override fun onAdFailedToShowFullScreenContent(error: AdError) = finish()

    private fun finish() {
        // Clearing the ad first makes isAdAvailable false, so the loadAd call at the end does not
        // return early.
        manager.appOpenAd = null
        manager.isShowingAd = false
        // Stored in the shared companion field rather than on this manager, so every reader sees
        // when the last ad ended.
        AppOpenAdManager.lastCheckTime = System.currentTimeMillis()
        onComplete.invoke()
        manager.loadAd()
    }
}
