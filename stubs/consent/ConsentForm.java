/* Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves: the
 * form shows nothing and reports at once that the user gave consent. */
package consent;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ConsentForm {
    public final AtomicBoolean showing = new AtomicBoolean(false);
    public boolean privacyOptions;
    public final ConsentWebView formView;
    public final Application application;
    public final AtomicReference<FormLifecycleCallbacks> lifecycleCallbacks = new AtomicReference<>();
    public final ActivityHolder activityHolder = new ActivityHolder();
    public final AtomicReference<OnConsentFormDismissedListener> dismissListener = new AtomicReference<>();
    public Dialog dialog;
    final ConsentInformation information;

    ConsentForm(Application application, ConsentInformation information) {
        this.application = application;
        this.information = information;
        this.formView = new ConsentWebView(application, new FormBridge(this));
    }

    /** The user agreed: consent is obtained, the dialog closes and the listener hears it. */
    void consentGiven() {
        information.storage.preferences.edit().putInt("consent_status", ConsentInformation.OBTAINED).apply();
        FormLifecycleCallbacks callbacks = lifecycleCallbacks.getAndSet(null);
        if (callbacks != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        activityHolder.activity = null;
        OnConsentFormDismissedListener listener = dismissListener.getAndSet(null);
        if (listener != null) {
            listener.onConsentFormDismissed(null);
        }
    }

    public static final class ActivityHolder {
        public Activity activity;
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(errors.FormError error);
    }
}
