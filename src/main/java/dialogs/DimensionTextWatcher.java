/*
 * Keeps the export dialog's width and height fields in proportion, or clears the error on a text
 * input dialog's field, with an int kind choosing the job. Kind 0 watches the width field and
 * rewrites height, and kind 1 watches height and rewrites width. Both act only while the owning
 * ExportDialogFragment has keepRatio set and isUpdating clear. Any other kind expects a
 * TextInputDialogFragment as owner. Only onTextChanged acts; the before and after callbacks do
 * nothing.
 */
package dialogs;

import android.text.Editable;
import android.text.TextWatcher;

import holders.ExportDialogBinding;

import bindings.DiagTextInputBinding;

import base.BaseDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DimensionTextWatcher implements TextWatcher {
    /**
     * Kinds 0 and 1 need an ExportDialogFragment owner, and other values need a
     * TextInputDialogFragment. A mismatch throws ClassCastException on the first edit.
     */
    public final int kind;
    public final BaseDialogFragment owner;

    public DimensionTextWatcher(BaseDialogFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    private final void onAfterEditEmpty(Editable editable) {
    }

    private final void onAfterEditNoop(Editable editable) {
    }

    private final void onAfterEditSkip(Editable editable) {
    }

    private final void onBeforeEditNoop(CharSequence charSequence, int start, int count, int after) {
    }

    private final void onBeforeEditSkip(CharSequence charSequence, int start, int count, int after) {
    }

    private final void onEditNoop(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        int kind = this.kind;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int kind = this.kind;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                // Width changed: derive the height from the aspect ratio.
                ExportDialogFragment exportDialogFragment = (ExportDialogFragment) owner;
                // isUpdating lets the fragment fill both fields itself without triggering
                // recalculation; with keepRatio off the two fields stay independent.
                if (!exportDialogFragment.isUpdating && exportDialogFragment.keepRatio) {
                    try {
                        // Width is divided by the ratio and the result truncated. With an original
                        // 1920x1080 image the ratio is about 1.7778, so typing 1000 gives 562.5,
                        // stored as 562.
                        int newHeight = (int) (Integer.parseInt(String.valueOf(charSequence)) / exportDialogFragment.aspectRatio);
                        ExportDialogBinding exportDialogBinding = exportDialogFragment.binding;
                        Intrinsics.checkNotNull(exportDialogBinding);
                        // The other field is written only while it lacks focus. Typing in width
                        // sets height, which fires the height watcher; that watcher finds width
                        // focused and stops, so the two fields do not keep rewriting each other.
                        if (!exportDialogBinding.heightInput.hasFocus()) {
                            ExportDialogBinding exportDialogBinding2 = exportDialogFragment.binding;
                            Intrinsics.checkNotNull(exportDialogBinding2);
                            exportDialogBinding2.heightInput.setText(String.valueOf(newHeight));
                            return;
                        }
                        return;
                    } catch (Exception unused) {
                        ExportDialogBinding exportDialogBinding3 = exportDialogFragment.binding;
                        Intrinsics.checkNotNull(exportDialogBinding3);
                        if (!exportDialogBinding3.heightInput.hasFocus()) {
                            ExportDialogBinding exportDialogBinding22 = exportDialogFragment.binding;
                            Intrinsics.checkNotNull(exportDialogBinding22);
                            exportDialogBinding22.heightInput.setText("");
                            return;
                        }
                        return;
                    }
                }
                return;
            case 1:
                // Height changed: derive the width from the aspect ratio.
                ExportDialogFragment exportDialogFragment2 = (ExportDialogFragment) owner;
                if (!exportDialogFragment2.isUpdating && exportDialogFragment2.keepRatio) {
                    try {
                        // Height is multiplied by the ratio and the result truncated. With the
                        // same ratio of about 1.7778, typing 540 gives 960.0, so width becomes
                        // 960.
                        int newWidth = (int) (Integer.parseInt(String.valueOf(charSequence)) * exportDialogFragment2.aspectRatio);
                        ExportDialogBinding exportDialogBinding4 = exportDialogFragment2.binding;
                        Intrinsics.checkNotNull(exportDialogBinding4);
                        if (!exportDialogBinding4.widthInput.hasFocus()) {
                            ExportDialogBinding exportDialogBinding5 = exportDialogFragment2.binding;
                            Intrinsics.checkNotNull(exportDialogBinding5);
                            exportDialogBinding5.widthInput.setText(String.valueOf(newWidth));
                            return;
                        }
                        return;
                    } catch (Exception unused2) {
                        ExportDialogBinding exportDialogBinding6 = exportDialogFragment2.binding;
                        Intrinsics.checkNotNull(exportDialogBinding6);
                        if (!exportDialogBinding6.widthInput.hasFocus()) {
                            ExportDialogBinding exportDialogBinding23 = exportDialogFragment2.binding;
                            Intrinsics.checkNotNull(exportDialogBinding23);
                            exportDialogBinding23.widthInput.setText("");
                            return;
                        }
                        return;
                    }
                }
                return;
            default:
                // Any non-empty text removes the error shown on the edit text; emptying the field
                // leaves an existing error in place.
                if (charSequence != null && charSequence.length() > 0) {
                    TextInputDialogFragment parentDialogFragment = (TextInputDialogFragment) owner;
                    DiagTextInputBinding errorBinding = parentDialogFragment.binding;
                    Intrinsics.checkNotNull(errorBinding);
                    errorBinding.editText.setError(null);
                }
                return;
        }
    }
}
