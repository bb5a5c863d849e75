/* Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves: the
 * form shows nothing and reports at once that the user gave consent. */
package consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** The form's (empty) view; events sent to it are only recorded. */
public final class ConsentWebView extends View {
    public final FormBridge bridge;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String lastEvent;

    ConsentWebView(Context context, FormBridge bridge) {
        super(context);
        this.bridge = bridge;
    }

    public void sendEvent(String name, String argument) {
        lastEvent = name;
    }
}
