package com.google.android.gms.internal.ads;

import com.dranolio.lorrinex.MainActivity;

import app.lorrinex.handlers.ActivityAction;
import app.lorrinex.handlers.ConsentFormListener;
import consent.ConsentForm;
import consent.ConsentInformation;
import consent.ConsentRequestParameters;
import consent.UserMessagingPlatform;

/**
 * The app's consent step at start: asks for the consent information and, when a form is
 * available, loads it (ConsentFormListener shows it when consent is required); q runs once
 * consent is settled. p is the activity, r the consent information, s the loaded form.
 */
public final class cs {
    public final MainActivity p;
    public final ActivityAction q;
    public ConsentInformation r;
    public ConsentForm s;

    public cs(MainActivity activity, ActivityAction onDone) {
        this.p = activity;
        this.q = onDone;
        this.r = UserMessagingPlatform.getConsentInformation(activity);
        this.r.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(), () -> {
            if (r.isConsentFormAvailable()) {
                e();
            } else {
                q.invoke();
            }
        }, error -> q.invoke());
    }

    /** Loads the consent form; ConsentFormListener decides whether to show it. */
    public final void e() {
        ConsentFormListener listener = new ConsentFormListener(this);
        UserMessagingPlatform.loadConsentForm(p, listener, listener);
    }
}
