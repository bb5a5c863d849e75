package c9;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.navigation.NavDestination;
import androidx.preference.PreferenceManager;

import kotlin.ResultKt;

/** The app's coroutine and preference helpers. */
public final class b_2 {
    private b_2() {
    }

    /** Rethrows a failed coroutine result. */
    public static void P(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /** The app's preferences. */
    public static SharedPreferences u(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The name of the destination with this id, for messages. */
    public static String v(b4.f_2 context, int id) {
        return NavDestination.Companion.getDisplayName(context.a, id);
    }
}
