package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import settings.Prefs;

/** The app's one preferences file. */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return Prefs.get(context);
    }
}
