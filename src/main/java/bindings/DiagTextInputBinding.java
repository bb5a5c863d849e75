/*
 * Holds the root view of the text input dialog layout and its EditText, both passed in through the
 * constructor.
 */
package bindings;

import android.view.View;
import android.widget.EditText;

/** The views of diag_text_input. */
public final class DiagTextInputBinding {
    public final View root;
    public final EditText editText;

    public DiagTextInputBinding(View root, EditText editText) {
        this.root = root;
        this.editText = editText;
    }
}
