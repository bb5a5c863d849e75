/*
 * Runs the host's completion step when a consent form is dismissed, then asks the host to load a
 * form.
 */
package app.lorrinex.handlers;

import consent.ConsentInformation;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentCompletion implements consent.ConsentForm.OnConsentFormDismissedListener {
    public final ConsentRequester host;

    public ConsentCompletion(ConsentRequester host) {
        this.host = host;
    }

    @Override
    public void onConsentFormDismissed(errors.FormError error) {
        // The dismissal error is ignored, so every dismissal takes the same path.
        complete();
    }

    /**
     * Runs host.onDone whatever the stored status is, then calls host.loadForm.
     */
    public final void complete() {
        ConsentRequester host = this.host;
        ActivityAction onNotRequired = host.onDone;
        ConsentInformation consentInformation = host.consentInformation;
        if (consentInformation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        boolean requested;
        // The requested flag is read while holding the consent information's lock.
        synchronized (consentInformation.lock) {
            requested = consentInformation.requested;
        }
        // Before any request the status counts as 0 and preferences are not read.
        int status = requested ? consentInformation.storage.preferences.getInt("consent_status", 0) : 0;

        if (status == 3) {
            onNotRequired.invoke();
        } else {
            onNotRequired.invoke();
        }
        // Called after onDone, so loadForm always follows the callback.
        host.loadForm();
    }
}
