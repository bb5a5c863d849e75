/* Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves: the
 * form shows nothing and reports at once that the user gave consent. */
package listeners;

import errors.FormError;

public interface ConsentFormErrorListener {
    void onConsentFormDismissed(FormError error);
}
