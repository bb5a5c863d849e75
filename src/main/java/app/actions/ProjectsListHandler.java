/*
 * Handles MyProjectsFragment callbacks by kind. Kind 0 applies a new project list: it submits the
 * list, toggles the empty view and resets the selection. Kind 1 opens the project at a clicked
 * index, asking about unsaved changes first when wasShared is set. Kind 2 updates the selection
 * menu with a count, and any other kind hands the value to a ProjectRunnable run on the UI thread.
 */
package app.actions;

import android.view.Menu;

import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment;

import java.util.List;

import app.lorrinex.handlers.ImageViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import databinding.FragmentMyProjectsBinding;
import threads.ProjectRunnable;

public final class ProjectsListHandler implements Function1 {
    public final int kind;
    public final MyProjectsFragment fragment;

    public ProjectsListHandler(MyProjectsFragment myProjectsFragment, int kind) {
        this.kind = kind;
        this.fragment = myProjectsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                List list = (List) obj;
                // Selection mode ends only when the new list is empty. The count is reset to 0
                // below on every update.
                MyProjectsFragment myProjectsFragment = this.fragment;
                if (list.isEmpty() && myProjectsFragment.getAdapter().selectionMode) {
                    MyProjectsAdapter adapter = myProjectsFragment.getAdapter();
                    adapter.selectedCount = 0;
                    adapter.selectionMode = false;
                }
                myProjectsFragment.getAdapter().differ.submitList(list);
                myProjectsFragment.getMainActivity().hidePleaseWaitScreen();
                int messageId;
                if (list.size() == 0) {
                    FragmentMyProjectsBinding binding = myProjectsFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    UiUtils.show(binding.emptyView);
                    myProjectsFragment.getMainActivity();
                    // A null menu or a collapsed search shows no_project_yet; an expanded search
                    // shows no_results_found.
                    Menu menu = myProjectsFragment.menu;
                    if (menu != null ? menu.findItem(R.id.action_search).isActionViewExpanded() : false) {
                        messageId = R.string.no_results_found;
                    } else {
                        messageId = R.string.no_project_yet;
                    }
                    FragmentMyProjectsBinding labelBinding = myProjectsFragment.binding;
                    Intrinsics.checkNotNull(labelBinding);
                    labelBinding.emptyView.setText(messageId);
                } else {
                    FragmentMyProjectsBinding binding = myProjectsFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    UiUtils.hide(binding.emptyView);
                }
                myProjectsFragment.getAdapter().selectedCount = 0;
                myProjectsFragment.updateSelectionMenu(0);
                break;
            }
            case 1: {
                int intValue = ((Integer) obj).intValue();
                MyProjectsFragment myProjectsFragment = this.fragment;
                ProjectViewModel projectViewModel = myProjectsFragment.viewModel;
                if (projectViewModel != null) {
                    // The index is stored on the view model whether the project opens now or
                    // through the dialog.
                    projectViewModel.index = intValue;
                    // When wasShared is set, a dialog asks about saving changes, and each of the
                    // two MyProjectsItemAction objects (kinds 0 and 1) carries the index.
                    // Otherwise the project opens at once.
                    if (ImageViewModel.wasShared) {
                        UiUtils.showMessageDialog(myProjectsFragment.getMainActivity(), R.string.you_have_an_open_project, R.string.save_changes_quest, 0, new MyProjectsItemAction(myProjectsFragment, intValue, 0), new MyProjectsItemAction(myProjectsFragment, intValue, 1), 156);
                    } else {
                        myProjectsFragment.openProject(intValue);
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            case 2: {
                int intValue = ((Integer) obj).intValue();
                MyProjectsFragment myProjectsFragment = this.fragment;
                Intrinsics.checkNotNullParameter(myProjectsFragment, "this$0");
                // The incoming value is passed straight through as the selected count.
                myProjectsFragment.updateSelectionMenu(intValue);
                break;
            }
            default: {
                int intValue = ((Integer) obj).intValue();
                ActivityFragment fragment = this.fragment;
                // runOnUiThread runs the ProjectRunnable (kind 2, with the value and the fragment)
                // at once when already on the UI thread, and otherwise posts it to that thread.
                fragment.getMainActivity().runOnUiThread(new ProjectRunnable(intValue, 2, fragment));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
