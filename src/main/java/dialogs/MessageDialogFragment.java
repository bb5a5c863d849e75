/*
 * Shows a simple alert with an optional title, message, cancel button and ok button, set through
 * public fields before the view is created. onCreateView inflates the alert layout into an
 * AlertDialogBinding and fails with the first missing view's id. onViewCreated routes both button
 * clicks through one ActionHandler, hides each part whose text is null and always hides the
 * checkbox. The binding exists only between onCreateView and onDestroyView.
 */
package dialogs;

import app.midanor.ActionHandler;

import alerts.AlertDialogBinding;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.dranolio.lorrinex.R;

import base.BaseDialogFragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import utils.AppUtils;

public final class MessageDialogFragment extends BaseDialogFragment {

    public Function0 negativeAction;

    public Function0 positiveAction;

    /**
     * Each text left null hides its view in onViewCreated, so these must be set before the view is
     * created.
     */
    public String cancelText;

    public String okText;

    public String messageText;

    public String titleText;

    public AlertDialogBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View view = inflater.inflate(R.layout.diag_my_alert, container, false);

        // i2 follows the lookup in progress so the exception names the missing view.
        int i2 = R.id.cancel;
        AppCompatButton cancelButton = (AppCompatButton) AppUtils.findChildViewById(R.id.cancel, view);
        if (cancelButton != null) {

            i2 = R.id.checkbox;
            CheckBox checkBox = (CheckBox) AppUtils.findChildViewById(R.id.checkbox, view);
            if (checkBox != null) {

                i2 = R.id.message;
                TextView messageView = (TextView) AppUtils.findChildViewById(R.id.message, view);
                if (messageView != null) {

                    i2 = R.id.ok;
                    AppCompatButton okButton = (AppCompatButton) AppUtils.findChildViewById(R.id.ok, view);
                    if (okButton != null) {

                        // The root view is cast to LinearLayout rather than looked up.
                        LinearLayout root = (LinearLayout) view;

                        i2 = R.id.title;
                        TextView titleView = (TextView) AppUtils.findChildViewById(R.id.title, view);
                        if (titleView != null) {

                            AlertDialogBinding binding1 = new AlertDialogBinding(
                                    cancelButton,
                                    checkBox,
                                    messageView,
                                    okButton,
                                    root,
                                    titleView
                            );

                            this.binding = binding1;

                            Intrinsics.checkNotNullExpressionValue(root, "root");
                            return root;
                        }
                    }
                }
            }
        }

        // Any null lookup ends here, naming the id that failed.
        String missingId = view.getResources().getResourceName(i2);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Releases the views; binding access after this throws via checkNotNull.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Window window;

        Intrinsics.checkNotNullParameter(view, "view");

        // One kind-6 ActionHandler bound to this fragment serves both buttons. Cancel uses
        // forwarder kind 0 and ok uses kind 1, and both reach the same ActionHandler.invoke with
        // the clicked view.
        ActionHandler actionHandler = new ActionHandler(this, 6);
        ClickForwarder clickListener =
                new ClickForwarder(actionHandler, 0);
        ClickForwarder dismissListener =
                new ClickForwarder(actionHandler, 1);

        AlertDialogBinding binding1 = this.binding;
        Intrinsics.checkNotNull(binding1);
        binding1.cancelButton.setOnClickListener(clickListener);

        AlertDialogBinding binding2 = this.binding;
        Intrinsics.checkNotNull(binding2);
        binding2.okButton.setOnClickListener(dismissListener);

        if (messageText == null) {
            AlertDialogBinding binding3 = this.binding;
            Intrinsics.checkNotNull(binding3);
            // A null message hides the view; otherwise the view is made visible before its text is
            // set.
            AppUtils.hide(binding3.messageView);
        } else {
            AlertDialogBinding binding3 = this.binding;
            Intrinsics.checkNotNull(binding3);
            AppUtils.show(binding3.messageView);

            AlertDialogBinding binding4 = this.binding;
            Intrinsics.checkNotNull(binding4);
            binding4.messageView.setText(messageText);
        }

        // The title and buttons are only hidden when null; a non-null text is set without an
        // explicit show call.
        if (titleText == null) {
            AlertDialogBinding binding3 = this.binding;
            Intrinsics.checkNotNull(binding3);
            AppUtils.hide(binding3.titleView);
        } else {
            AlertDialogBinding binding3 = this.binding;
            Intrinsics.checkNotNull(binding3);
            binding3.titleView.setText(titleText);
        }

        if (cancelText == null) {
            AlertDialogBinding binding3 = this.binding;
            Intrinsics.checkNotNull(binding3);
            AppUtils.hide(binding3.cancelButton);
        } else {
            AlertDialogBinding binding3 = this.binding;
            Intrinsics.checkNotNull(binding3);
            binding3.cancelButton.setText(cancelText);
        }

        if (okText == null) {
            AlertDialogBinding binding3 = this.binding;
            Intrinsics.checkNotNull(binding3);
            AppUtils.hide(binding3.okButton);
        } else {
            AlertDialogBinding binding3 = this.binding;
            Intrinsics.checkNotNull(binding3);
            binding3.okButton.setText(okText);
        }

        AlertDialogBinding binding3 = this.binding;
        Intrinsics.checkNotNull(binding3);
        // The checkbox is hidden every time, whatever the fields hold.
        AppUtils.hide(binding3.checkBox);

        Dialog dialog = this.dialog;
        if (dialog != null) {
            window = dialog.getWindow();
        } else {
            window = null;
        }

        // Throws when no dialog window exists.
        Intrinsics.checkNotNull(window);
        window.setBackgroundDrawableResource(R.drawable.selector_diag_bg);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
    }
}
