/* Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves: the
 * form shows nothing and reports at once that the user gave consent. */
package listeners;

import consent.ConsentForm;

public interface ConsentFormLoadListener {
    void onConsentFormLoaded(ConsentForm form);
}
