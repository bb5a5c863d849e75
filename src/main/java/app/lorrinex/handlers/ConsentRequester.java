/*
 * Starts the consent flow as soon as it is constructed: a consent information update is requested,
 * and its outcome either loads the form through loadForm or ends the flow at once by running
 * onDone.
 */
package app.lorrinex.handlers;

import com.dranolio.lorrinex.MainActivity;

import consent.ConsentForm;
import consent.ConsentInformation;
import consent.ConsentRequestParameters;
import consent.UserMessagingPlatform;

/**
 * The app's consent step at start: asks for the consent information and, when a form is
 * available, loads it (ConsentFormListener shows it when consent is required); onDone runs once
 * consent is settled.
 */
public final class ConsentRequester {
    public final MainActivity activity;
    public final ActivityAction onDone;
    public ConsentInformation consentInformation;
    public ConsentForm consentForm;

    public ConsentRequester(MainActivity activity, ActivityAction onDone) {
        this.activity = activity;
        this.onDone = onDone;
        this.consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The success and error callbacks both lead to onDone or a form load, so onDone runs even
        // when the update request fails.
        this.consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(), () -> {
            // Checked inside the callback, after the update completes, since availability comes
            // from the refreshed information.
            if (consentInformation.isConsentFormAvailable()) {
                loadForm();
            } else {
                onDone.invoke();
            }
        }, error -> onDone.invoke());
    }

    /** Loads the consent form; ConsentFormListener decides whether to show it. */
    public final void loadForm() {
        // The same listener object is passed as both the success and the failure callback of
        // loadConsentForm.
        ConsentFormListener listener = new ConsentFormListener(this);
        UserMessagingPlatform.loadConsentForm(activity, listener, listener);
    }
}
