/*
 * Dialog fragments extending this class implement a two-argument onCreateView. The framework's
 * three-argument version drops the saved state and delegates to it. onCreateDialog keeps the
 * created Dialog in the public dialog field, and dismissInternal calls dismiss whatever flags it
 * is given.
 */
package base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

/** The app's dialogs: each builds its view in onCreateView(inflater, container). */
public abstract class BaseDialogFragment extends DialogFragment {
    /** The shown dialog, once created. */
    public Dialog dialog;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    /** Closes the dialog (both flags false: not allowing state loss, not from the back stack). */
    public void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
        dismiss();
    }
}
