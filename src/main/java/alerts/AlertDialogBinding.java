/*
 * Groups the views of one alert dialog under final fields, so callers reach the title, message,
 * checkbox and both buttons without looking them up again; the constructor only stores what it is
 * given.
 */
package alerts;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/** The views of diag_my_alert. */
public final class AlertDialogBinding {
    public final AppCompatButton cancelButton;
    public final CheckBox checkBox;
    public final TextView messageView;
    public final AppCompatButton okButton;
    public final LinearLayout root;
    public final TextView titleView;

    /**
     * Arguments are stored without checks, so a null view stays null in its field.
     */
    public AlertDialogBinding(AppCompatButton cancelButton, CheckBox checkBox, TextView messageView, AppCompatButton okButton, LinearLayout root, TextView titleView) {
        this.cancelButton = cancelButton;
        this.checkBox = checkBox;
        this.messageView = messageView;
        this.okButton = okButton;
        this.root = root;
        this.titleView = titleView;
    }
}
