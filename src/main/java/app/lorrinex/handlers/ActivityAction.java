/*
 * Wraps one of two MainActivity steps as a Kotlin Function0, chosen by mode, so it can be passed
 * where a no-argument callback is expected; invoke always returns Unit.
 */
package app.lorrinex.handlers;

import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * mode 0 passes "gdpr_obtained" to UiUtils.putBooleanPref and loads the banner ad. Any other mode continues
 * startup.
 */
public final class ActivityAction implements Function0 {
    public final int mode;
    public final MainActivity activity;

    public ActivityAction(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                {
                    int screenWidth = MainActivity.screenWidth;
                    // Throws if the activity reference is null.
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    UiUtils.putBooleanPref(activity, "gdpr_obtained", true);
                    // A failure while loading the banner is printed and swallowed, so the consent
                    // flag stays stored and invoke still returns Unit.
                    try {
                        activity.loadBannerAd();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    return unit;
                }
            default:
                {
                    int screenWidth = MainActivity.screenWidth;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    // Every mode other than 0 lands here.
                    activity.continueStartup();
                    return unit;
                }
        }
    }
}
