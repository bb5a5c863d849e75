/* Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves: the
 * form shows nothing and reports at once that the user gave consent. */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class ConsentInformation {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;

    public final Object lock = new Object();
    public boolean requested;
    public final Storage storage;

    ConsentInformation(Context context) {
        this.storage = new Storage(context.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE));
    }

    /** Marks the information as requested; consent not yet given is then required. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        synchronized (lock) {
            requested = true;
        }
        if (getConsentStatus() == UNKNOWN) {
            storage.preferences.edit().putInt("consent_status", REQUIRED).apply();
        }
        // Called at once with no request made, and onFailure is never called; the UMP SDK answers
        // later and may fail.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        synchronized (lock) {
            return requested ? storage.preferences.getInt("consent_status", UNKNOWN) : UNKNOWN;
        }
    }

    public boolean isConsentFormAvailable() {
        // Always true here; the UMP SDK says so only when its server has a form for the user.
        return true;
    }

    public static final class Storage {
        public final SharedPreferences preferences;

        Storage(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(errors.FormError error);
    }
}
