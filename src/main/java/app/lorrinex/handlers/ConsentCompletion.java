package app.lorrinex.handlers;

import com.google.android.gms.internal.ads.cs;

import consent.ConsentInformation;

import kotlin.jvm.internal.Intrinsics;

public final class ConsentCompletion implements consent.ConsentForm.OnConsentFormDismissedListener {
    public final cs host;

    public ConsentCompletion(cs host) {
        this.host = host;
    }

    @Override
    public void onConsentFormDismissed(errors.FormError error) {
        complete();
    }

    /**
     * Runs host.q whatever the stored status is, then calls host.e.
     */
    public final void complete() {
        cs host = this.host;
        ActivityAction onNotRequired = (ActivityAction) host.q;
        ConsentInformation consentInformation = (ConsentInformation) host.r;
        if (consentInformation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        boolean requested;
        synchronized (consentInformation.lock) {
            requested = consentInformation.requested;
        }
        // The status counts as 0 until a request has been made.
        int status = requested ? consentInformation.storage.preferences.getInt("consent_status", 0) : 0;

        if (status == 3) {
            onNotRequired.invoke();
        } else {
            onNotRequired.invoke();
        }
        host.e();
    }
}
