package app.midanor;

import android.app.Dialog;

/** A dialog shown while a full-screen ad loads; b() dismisses it. */
public final class f0_2 {
    public final Dialog dialog;

    public f0_2(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void b() {
        dialog.dismiss();
    }
}
