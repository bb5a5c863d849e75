/*
 * Wraps a platform Dialog so callers hold one object; dismiss forwards straight to Dialog.dismiss.
 */
package app.midanor;

import android.app.Dialog;

/** A dialog shown while a full-screen ad loads; dismiss() dismisses it. */
public final class LoadingDialog {
    public final Dialog dialog;

    public LoadingDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void dismiss() {
        dialog.dismiss();
    }
}
