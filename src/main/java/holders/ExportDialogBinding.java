/*
 * Only a holder: the constructor sets nothing, so every view field stays null until code outside
 * assigns it.
 */
package holders;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

/** The views of diag_export. */
public final class ExportDialogBinding {
    public ImageButton cancelButton;
    public Spinner formatSpinner;
    public EditText heightInput;
    public ImageButton keepRatioButton;
    public ImageButton okButton;
    public CheckBox originalSizeBox;
    public ImageButton originalSizeHelpButton;
    public EditText titleInput;
    public EditText widthInput;

    public ExportDialogBinding(int kind) {
    }
}
