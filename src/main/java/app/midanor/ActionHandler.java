/*
 * Runs one of several unrelated callbacks through a single Function1. The int kind, chosen at
 * construction, decides how target and the invoke argument are cast and used. Kinds 6, 7 and 8
 * handle button clicks for three dialog fragments, dismissing each dialog before calling its
 * listener. Kind 4 runs a project search on a SQLite connection, kind 9 reloads a view model's
 * images, kind 10 looks up a regex match group and kind 2 runs a Function0. Any other kind treats
 * target as a collection and formats one element for display.
 */
package app.midanor;

import android.view.View;

import com.dranolio.lorrinex.R;

import app.actions.MediaImagesViewModel;
import app.db.project.ProjectEntity;
import bindings.DiagTextInputBinding;
import kotlin.collections.AbstractCollection;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import dialogs.ToggleOptionsDialog;
import dialogs.MessageDialogFragment;
import dialogs.TextInputDialogFragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.text.MatchGroupCollection;

import java.util.ArrayList;

// Shared callback body; kind selects which callback is run on the target.
public final class ActionHandler implements Function1 {
    /**
     * Fixed at construction. A kind with no case of its own falls to the default branch, which
     * casts target to AbstractCollection and throws ClassCastException for anything else.
     */
    public final int kind;
    /**
     * Its expected type depends on kind, such as a String pattern for 4 or a dialog fragment for 6
     * to 8. A mismatch only surfaces when invoke casts it.
     */
    public final Object target;

    public ActionHandler(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /** A new value for this handler's kind: the same as invoke. */
    public final void onValueChange(Object value) {
        // DatabaseCallback reaches invoke through here with the opened database, and the value
        // invoke returns is dropped.
        invoke(value);
    }

    @Override
    public final Object invoke(Object value) {
        Unit unit;
        Object description;
        switch (this.kind) {
            case 2:
                // A null Function0 is skipped, so kind 2 returns Unit whether or not anything ran.
                if (((Function0) this.target) != null) {
                    ((Function0) this.target).invoke();
                    unit = Unit.INSTANCE;
                } else {
                    unit = null;
                }
                if (unit == null) {
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            case 4:
                String text = (String) this.target;
                SQLiteConnection _connection = (SQLiteConnection) value;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                // The bound text is used as the LIKE pattern unchanged, so a caller wanting
                // substring matches must add % itself. Rows come highest ranking first.
                SQLiteStatement _statement = _connection.prepare("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where title like ? order by ranking DESC");
                // The finally closes the statement even when step or a getter throws.
                try {
                    _statement.bindText(1, text);
                    ArrayList list = new ArrayList();
                    while (_statement.step()) {
                        ProjectEntity item = new ProjectEntity();
                        // Column indexes follow the select list order, so id is 0 and bg_color is
                        // 1. Changing the query means renumbering every getter below.
                        item.id = (int) _statement.getLong(0);
                        item.bgColor = (int) _statement.getLong(1);
                        _statement.getLong(2);
                        _statement.getLong(3);
                        item.size = _statement.getLong(4);
                        item.date = _statement.getLong(5);
                        if (_statement.isNull(6)) {
                            item.title = null;
                        } else {
                            item.title = _statement.getText(6);
                        }
                        if (_statement.isNull(7)) {
                            item.thumbName = null;
                        } else {
                            item.thumbName = _statement.getText(7);
                        }
                        if (_statement.isNull(8)) {
                            item.projFolderName = null;
                        } else {
                            item.projFolderName = _statement.getText(8);
                        }
                        list.add(item);
                    }
                    return list;
                } finally {
                    _statement.close();
                }
            case 6:
                MessageDialogFragment messageDialog = (MessageDialogFragment) this.target;
                View view2 = (View) value;
                Intrinsics.checkNotNullParameter(view2, "it");
                int pressedId = view2.getId();
                // Cancel runs negativeAction and ok runs positiveAction, each after dismissing.
                // Any other view id only returns Unit.
                if (pressedId == R.id.cancel) {
                    messageDialog.dismissInternal(false, false);
                    Function0 negativeAction = messageDialog.negativeAction;
                    if (negativeAction != null) {
                        negativeAction.invoke();
                    }
                } else if (pressedId == R.id.ok) {
                    messageDialog.dismissInternal(false, false);
                    Function0 positiveAction = messageDialog.positiveAction;
                    if (positiveAction != null) {
                        positiveAction.invoke();
                    }
                }
                return Unit.INSTANCE;
            case 7:
                TextInputDialogFragment inputDialog = (TextInputDialogFragment) this.target;
                View view3 = (View) value;
                Intrinsics.checkNotNullParameter(view3, "it");
                int buttonId = view3.getId();
                if (buttonId == R.id.cancel) {
                    inputDialog.dismissInternal(false, false);
                } else if (buttonId == R.id.ok) {
                    DiagTextInputBinding binding = inputDialog.binding;
                    Intrinsics.checkNotNull(binding);
                    String inputText = binding.editText.getText().toString();
                    // An empty field sets an error and leaves the dialog open. Any other text,
                    // even a single space of length 1, dismisses the dialog and goes to
                    // inputListener.
                    if (inputText.length() == 0) {
                        DiagTextInputBinding errorBinding = inputDialog.binding;
                        Intrinsics.checkNotNull(errorBinding);
                        errorBinding.editText.setError(inputDialog.requireContext().getString(R.string.empty_field));
                    } else {
                        inputDialog.dismissInternal(false, false);
                        Function1 textListener = inputDialog.inputListener;
                        if (textListener != null) {
                            textListener.invoke(inputText);
                        }
                    }
                }
                return Unit.INSTANCE;
            case 8:
                ToggleOptionsDialog optionsDialog = (ToggleOptionsDialog) this.target;
                View clickedView = (View) value;
                Intrinsics.checkNotNullParameter(clickedView, "it");
                // The dialog is dismissed on every click, and then the clicked view's id is boxed
                // and passed on, so listeners tell options apart by view id.
                optionsDialog.dismissInternal(false, false);
                Function1 itemListener = optionsDialog.onOptionSelected;
                if (itemListener != null) {
                    itemListener.invoke(Integer.valueOf(clickedView.getId()));
                }
                return Unit.INSTANCE;
            case 9:
                MediaImagesViewModel viewModel = (MediaImagesViewModel) this.target;
                ((Boolean) value).booleanValue();
                String[] projection = MediaImagesViewModel.PROJECTION;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                // The Boolean argument does not change the outcome; every call reloads the images.
                viewModel.loadImages();
                return Unit.INSTANCE;
            case 10:
                // Value must be an Integer group index. Whatever get returns for it, including
                // null for a group that did not match, is passed back.
                return ((MatchGroupCollection) this.target).get((Integer) value);
            default:
                // Comparing by reference prints a placeholder instead of calling the collection's
                // toString again, which would recurse without end when a collection holds itself.
                if (value == ((AbstractCollection) this.target)) {
                    description = "(this Collection)";
                } else {
                    description = String.valueOf(value);
                }
                return description;
        }
    }
}
