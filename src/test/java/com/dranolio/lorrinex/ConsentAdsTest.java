/*
 * Runs the whole MainActivity under Robolectric to check consent, ad loading and review timing.
 * Each test resets the static or stored state it depends on, then drives lifecycle steps and moves
 * saved timestamps back rather than waiting real minutes, so the time gates are checked in
 * milliseconds.
 */
package com.dranolio.lorrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import app.lorrinex.utils.UiUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.AppOpenAdManager;
import app.lorrinex.handlers.ImageViewModel;

@RunWith(RobolectricTestRunner.class)
public class ConsentAdsTest {

    @Test
    public void consentAtStartIsStoredAndThenTheBannerIsShownOnce() throws Exception {
        // The static cachedBitmap outlives a test, so it is cleared so that every run starts the
        // activity from the same state.
        ImageViewModel.cachedBitmap = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of draining the main looper with 20 ms real sleeps, about 400 ms in all,
        // give work on other threads time to post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(UiUtils.getBooleanPref(activity, "gdpr_obtained", false));
        ViewGroup container = activity.findViewById(R.id.ad_banner_container);
        // Exactly one child, so the banner is added once and not again on later callbacks.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    private static void settle() throws InterruptedException {
        Host.settle(20);
    }

    @Test
    public void interstitialAndNativeAdsReloadOnlyAfterFiftyMinutes() throws Exception {
        MainActivity activity = OpenPhotoTest.startWithSharedPhoto(Color.GRAY);
        settle();
        // A shown picture preloads the interstitial; the banner's load preloads the native ad.
        InterstitialAd interstitial = activity.interstitialAd;
        NativeAd nativeAd = activity.appOpenAd;
        assertNotNull(interstitial);
        assertNotNull(nativeAd);

        // Asked again at once, both loaders keep their current objects, because the last load is
        // under fifty minutes old.
        activity.loadInterstitialAd();
        activity.loadNativeAd();
        assertSame(interstitial, activity.interstitialAd);
        assertSame(nativeAd, activity.appOpenAd);

        // Moving both timestamps back 51 minutes (51 × 60 × 1000 = 3,060,000 ms) passes the
        // fifty-minute gate without waiting.
        activity.lastInterstitialMillis -= 51 * 60 * 1000L;
        activity.lastNativeAdMillis -= 51 * 60 * 1000L;
        activity.loadInterstitialAd();
        activity.loadNativeAd();
        assertNotSame(interstitial, activity.interstitialAd);
        assertNotSame(nativeAd, activity.appOpenAd);
    }

    private static void leaveAndReturn(ActivityController<MainActivity> app) throws InterruptedException {
        // Pause, stop, restart, start and resume is the path of leaving the app and coming back,
        // which is when the app-open ad is checked.
        app.pause().stop().restart().start().resume();
        settle();
    }

    @Test
    public void theAppOpenAdGapGrowsFromZeroToFiveToTenMinutesAndResetsAfterSixHours() throws Exception {
        // The manager keeps its state in statics, so they are zeroed for the first return to show
        // the ad.
        AppOpenAdManager.lastCheckTime = 0;
        AppOpenAdManager.lastMinuteInt = 0;
        AppOpenAdManager.appWasPaused = false;
        ImageViewModel.cachedBitmap = null;
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        settle();

        leaveAndReturn(app);
        assertEquals("shown at once, next gap 5", 5f, AppOpenAdManager.lastMinuteInt, 0f);
        long shownAt = AppOpenAdManager.lastCheckTime;
        assertTrue(shownAt > 0);
        leaveAndReturn(app);
        assertEquals("not again within 5 minutes", shownAt, AppOpenAdManager.lastCheckTime);

        // Six minutes back passes the five-minute gap, so the ad shows again and the gap grows to
        // 10.
        AppOpenAdManager.lastCheckTime -= 6 * 60 * 1000L;
        leaveAndReturn(app);
        assertEquals(10f, AppOpenAdManager.lastMinuteInt, 0f);
        // Six minutes falls short of the new ten-minute gap, so nothing is shown and lastCheckTime
        // stays put.
        AppOpenAdManager.lastCheckTime -= 6 * 60 * 1000L;
        shownAt = AppOpenAdManager.lastCheckTime;
        leaveAndReturn(app);
        assertEquals("6 minutes are not 10", shownAt, AppOpenAdManager.lastCheckTime);
        // Five more minutes make eleven since the last show, more than ten, so the ad shows and
        // the gap stays at its cap of 10.
        AppOpenAdManager.lastCheckTime -= 5 * 60 * 1000L;
        leaveAndReturn(app);
        assertEquals("capped at 10", 10f, AppOpenAdManager.lastMinuteInt, 0f);
        assertTrue(AppOpenAdManager.lastCheckTime > shownAt);

        // Seven hours back is past the six-hour limit, so the cycle starts over: the ad shows and
        // the next gap is 5 again.
        AppOpenAdManager.lastCheckTime -= 7 * 60 * 60 * 1000L;
        leaveAndReturn(app);
        assertEquals("six hours start over", 5f, AppOpenAdManager.lastMinuteInt, 0f);
    }

    @Test
    public void theReviewIsAskedOnTheEleventhLaunchOrAfterAWeekAndAtMostEverySixHours() throws Exception {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", 0);
        // Nine earlier launches are stored, so the next launch counts as the tenth.
        rater.edit().putInt("promptsCounter", 9).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // lastCheckMills stays 0 until a review has been asked for.
        assertEquals("the tenth launch does not ask", 0, rater.getLong("lastCheckMills", 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        long asked = rater.getLong("lastCheckMills", 0);
        assertTrue("the eleventh does", asked > 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("not again within six hours", asked, rater.getLong("lastCheckMills", 0));

        long now = System.currentTimeMillis();
        // The counter is reset and the last ask set to seven hours ago, past the six-hour gap;
        // first use is set to eight days ago, past a week, so the week rule alone has to trigger
        // the ask.
        rater.edit().putInt("promptsCounter", 0).putLong("lastCheckMills", now - 7 * 60 * 60 * 1000L)
                .putLong("firstTimeStamp", now - 8 * 24 * 60 * 60 * 1000L).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Checked with >= now because the ask is stamped with a time taken after now was read.
        assertTrue("a week of use asks", rater.getLong("lastCheckMills", 0) >= now);
    }
}
