/*
 * Adapts MainActivity actions to a Kotlin Function1 that takes an Integer, with mode picking the
 * action. Modes 0 and 1 look up the image fragment without creating one and forward the code to
 * it. Higher modes post a DeferredSelection to the UI thread.
 */
package app.lorrinex.handlers;

import com.dranolio.lorrinex.MainActivity;

import app.actions.ActivityFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Takes an Integer. Modes 0 and 1 forward it to the image fragment as the request code of a
 * granted or denied permission. Mode 2 and above post a DeferredSelection with kind 1 or 2.
 */
public final class ActivityCallback implements Function1 {
    public final int mode;
    public final MainActivity activity;

    public ActivityCallback(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object value) {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        // The argument must be a non-null Integer; anything else throws on this cast or on
        // unboxing.
        int intValue = (Integer) value;
        switch (mode) {
            case 0:
                {
                    int screenWidth = MainActivity.screenWidth;
                    // findImageFragment(false) may return null, and then the code is dropped
                    // without any call.
                    ActivityFragment imageFragment = activity.findImageFragment(false);
                    if (imageFragment != null) {
                        imageFragment.onPermissionGranted(intValue);
                    }
                    return unit;
                }
            case 1:
                {
                    int screenWidth = MainActivity.screenWidth;
                    ActivityFragment imageFragment = activity.findImageFragment(false);
                    if (imageFragment != null) {
                        imageFragment.onPermissionDenied(intValue);
                    }
                    return unit;
                }
            case 2:
                // runOnUiThread runs the task at once when already on the UI thread and otherwise
                // queues it.
                activity.runOnUiThread(new DeferredSelection(activity, intValue, 1));
                return unit;
            default:
                activity.runOnUiThread(new DeferredSelection(activity, intValue, 2));
                return unit;
        }
    }
}
