/* Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves: the
 * form shows nothing and reports at once that the user gave consent. */
package consent;

import android.app.Application;
import android.content.Context;

import listeners.ConsentFormErrorListener;
import listeners.ConsentFormLoadListener;

public final class UserMessagingPlatform {
    private static ConsentInformation information;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) {
            information = new ConsentInformation(context.getApplicationContext());
        }
        return information;
    }

    public static void loadConsentForm(Context context, ConsentFormLoadListener onLoaded, ConsentFormErrorListener onError) {
        ConsentInformation info = getConsentInformation(context);
        // Handed over before this returns, and onError is never called; the UMP SDK fetches the
        // form and may report an error.
        onLoaded.onConsentFormLoaded(new ConsentForm((Application) context.getApplicationContext(), info));
    }
}
