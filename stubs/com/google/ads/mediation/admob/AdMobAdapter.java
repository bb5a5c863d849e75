/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched or shown. */
package com.google.ads.mediation.admob;

/** Only its class names the network-extras bundle (for example collapsible banners). */
public final class AdMobAdapter {
}
