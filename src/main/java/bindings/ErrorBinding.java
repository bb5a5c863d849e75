package bindings;

import android.view.View;
import android.widget.EditText;

/** The views of diag_text_input. */
public final class ErrorBinding {
    public final View root;
    public final EditText editText;

    public ErrorBinding(View root, EditText editText) {
        this.root = root;
        this.editText = editText;
    }
}
