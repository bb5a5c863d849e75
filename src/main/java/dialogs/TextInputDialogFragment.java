/*
 * Builds a one-field dialog from diag_text_input, fills it with initialName on first creation, and
 * sends both cancel and OK to a single ActionHandler of kind 7 through two ClickForwarders. The
 * binding exists only between onCreateView and onDestroyView, so the watcher and the handler can
 * reach the field only while the view is alive.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranolio.lorrinex.R;

import app.midanor.ActionHandler;
import base.BaseDialogFragment;
import bindings.DiagTextInputBinding;
import kotlin.jvm.functions.Function1;

/**
 * Asks for a name (a project's or an image's), starting from initialName. OK with an empty field
 * shows an error; otherwise the dialog closes and inputListener gets the text (ActionHandler kind 7).
 */
public final class TextInputDialogFragment extends BaseDialogFragment {
    public String initialName;
    public Function1 inputListener;
    public DiagTextInputBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.diag_text_input, container, false);
        binding = new DiagTextInputBinding(view, view.findViewById(R.id.edit_text));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs only on a fresh creation, because after a restore the field keeps the text the
        // system saved; the cursor is put at the end of the name.
        if (savedInstanceState == null && initialName != null) {
            binding.editText.setText(initialName);
            binding.editText.setSelection(initialName.length());
        }
        // The watcher is added after the initial setText, so filling in initialName does not reach
        // it.
        binding.editText.addTextChangedListener(new DimensionTextWatcher(this, 2));
        ActionHandler handler = new ActionHandler(this, 7);
        view.findViewById(R.id.cancel).setOnClickListener(new ClickForwarder(handler, 0));
        view.findViewById(R.id.ok).setOnClickListener(new ClickForwarder(handler, 1));
        // Done on every view creation, so a recreated dialog gets the background again.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.selector_diag_bg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view hierarchy is not held; anything that reads binding after
        // this sees null.
        binding = null;
    }
}
