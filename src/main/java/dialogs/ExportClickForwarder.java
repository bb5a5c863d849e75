/*
 * One listener class serves all export dialog clicks and works directly on the dialog's fields:
 * binding for the views, originalWidth and originalHeight for the picture's size, keepRatio,
 * isUpdating, and onExported for the result. On OK the checks run in a fixed order (name, then
 * width, then height), so at most one error shows per tap.
 */
package dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dranolio.lorrinex.R;

/**
 * The export dialog's buttons (kind 0: cancel, OK, keep ratio, original-size help) and its
 * original-size box (kind 1). OK checks the name and both sizes, shows the first problem on its
 * field, or hands format, name and size to onExported and closes.
 */
public final class ExportClickForwarder implements View.OnClickListener {
    private final ExportDialogFragment dialog;
    private final int kind;

    public ExportClickForwarder(ExportDialogFragment dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            boolean original = dialog.binding.originalSizeBox.isChecked();
            // isUpdating is true only while the two setText calls run, so anything that reads it
            // during them can tell these edits from typing.
            dialog.isUpdating = true;
            if (original) {
                dialog.binding.widthInput.setText(String.valueOf(dialog.originalWidth));
                dialog.binding.heightInput.setText(String.valueOf(dialog.originalHeight));
            }
            dialog.isUpdating = false;
            // Ticked, the size fields are locked at the original size; unticked, they become
            // editable again but keep whatever numbers they held.
            dialog.binding.widthInput.setEnabled(!original);
            dialog.binding.heightInput.setEnabled(!original);
            return;
        }
        int id = view.getId();
        if (id == R.id.cancel) {
            dialog.dismissInternal(false, false);
        } else if (id == R.id.keep_ratio) {
            // Each tap flips keepRatio, and the button shows its state: full alpha when on, half
            // alpha when off.
            dialog.keepRatio = !dialog.keepRatio;
            view.setAlpha(dialog.keepRatio ? 1f : 0.5f);
        } else if (id == R.id.original_size_help) {
            Toast.makeText(dialog.requireContext(), dialog.originalWidth + " x " + dialog.originalHeight, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.ok) {
            EditText title = dialog.binding.titleInput;
            String name = title.getText().toString().trim();
            if (name.isEmpty()) {
                title.setError(dialog.getString(R.string.empty_field));
                return;
            }
            // validateDimension returns null for an acceptable field and otherwise the message to
            // show; an empty name returns before either size is checked.
            String widthError = dialog.validateDimension(dialog.binding.widthInput, dialog.originalWidth);
            if (widthError != null) {
                dialog.binding.widthInput.setError(widthError);
                return;
            }
            String heightError = dialog.validateDimension(dialog.binding.heightInput, dialog.originalHeight);
            if (heightError != null) {
                dialog.binding.heightInput.setError(heightError);
                return;
            }
            String format = String.valueOf(dialog.binding.formatSpinner.getSelectedItem());
            // Reached only after validateDimension passed both fields.
            int width = Integer.parseInt(dialog.binding.widthInput.getText().toString());
            int height = Integer.parseInt(dialog.binding.heightInput.getText().toString());
            // The dialog closes before onExported runs; if onExported is null, the dialog still
            // closes and the values are dropped.
            dialog.dismissInternal(false, false);
            if (dialog.onExported != null) {
                dialog.onExported.onExported(format, name, width, height);
            }
        }
    }
}
