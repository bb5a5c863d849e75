/*
 * An OnInitializationCompleteListener with an empty callback, so the reported adapter statuses are
 * never read.
 */
package handlers

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** Nothing waits for the ads SDK to finish initializing. */
class AdsInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {}
}
