/*
 * Gives the help screen's scrolling root and its privacy-policy text view as final fields set by
 * the constructor.
 */
package help;

import android.widget.ScrollView;
import android.widget.TextView;

/** The views of fragment_help. */
public final class HelpBinding {
    public final ScrollView root;
    public final TextView privacyPolicy;

    public HelpBinding(ScrollView root, TextView privacyPolicy) {
        this.root = root;
        this.privacyPolicy = privacyPolicy;
    }
}
