/*
 * Shows the user's saved projects in a RecyclerView and lets them filter the list by name, pick
 * several projects for trashing, and open, rename or delete one project from a popup menu.
 * onAttach gets a ProjectViewModel, onCreateView inflates and binds the views, and onViewCreated
 * wires the adapter and observes the view model's status. The action bar is rebuilt by
 * updateSelectionMenu from the adapter's shared selectionMode and selection count, and the menu is
 * only touched once onCreateOptionsMenu has stored it. Filter text moves from pendingFilter to
 * appliedFilter to viewModel.query, and each change triggers loadProjects.
 */
package com.dranolio.lorrinex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.ActivityFragment;
import app.actions.FragmentScrollListener;
import app.actions.MyProjectsAdapter;
import app.actions.MyProjectsLoadAction;
import app.actions.OpenProjectCoroutine;
import app.actions.ProjectViewModel;
import app.actions.ProjectsListHandler;
import app.actions.RecyclerCallback;
import app.db.project.ProjectEntity;
import app.lorrinex.handlers.ActionLambda;

import app.lorrinex.handlers.PostedRunnable;
import app.lorrinex.utils.FileUtils;
import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.MainActivity;

import databinding.FragmentMyProjectsBinding;

import dialogs.TextInputDialogFragment;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.actions.FunctionObserver;
import androidx.lifecycle.MutableLiveData;

import kotlinx.coroutines.BuildersKt;

public final class MyProjectsFragment extends ActivityFragment
        implements PopupMenu.OnMenuItemClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view.
     */
    public FragmentMyProjectsBinding binding;
    public ProjectViewModel viewModel;
    public MyProjectsAdapter adapter;
    /**
     * Captured in onCreateOptionsMenu and null until then; updateSelectionMenu skips hiding items
     * while it is null.
     */
    public Menu menu;
    /**
     * While true, applyFilter does not query the view model and posts a retry instead.
     */
    public boolean isReloading;

    /**
     * pendingFilter is the latest text from onNameChanged and appliedFilter is the last text acted
     * on. When the two are equal, applyFilter returns without reloading.
     */
    public String pendingFilter = "";
    public String appliedFilter = "";

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        setHasOptionsMenu(true);
        View inflate = layoutInflater.inflate(com.dranolio.lorrinex.R.layout.fragment_my_projects, viewGroup, false);
        // Tracks which view lookup is in progress, so the exception below names the first required
        // view that is missing.
        int missingId = com.dranolio.lorrinex.R.id.no_items_message;
        TextView textView = (TextView) UiUtils.findChildViewById(com.dranolio.lorrinex.R.id.no_items_message, inflate);
        if (textView != null) {
            missingId = com.dranolio.lorrinex.R.id.rv_projects;
            RecyclerView recyclerView = (RecyclerView) UiUtils.findChildViewById(com.dranolio.lorrinex.R.id.rv_projects, inflate);
            if (recyclerView != null) {
                binding = new FragmentMyProjectsBinding((ConstraintLayout) inflate, textView, recyclerView);
                Intrinsics.checkNotNullExpressionValue(inflate, "getRoot(...)");
                return inflate;
            }
        }
        String resourceName = inflate.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view hierarchy is not kept alive; any later binding
        // access before a new onCreateView throws.
        binding = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        switch (menuItem.getItemId()) {
            case 16908332:
                // This id shares the back behaviour: it leaves selection mode first and navigates
                // up only outside it.
                onBackPressed();
                return true;
            case com.dranolio.lorrinex.R.id.action_deselect_all:
                getAdapter().clearSelection();
                updateSelectionMenu(0);
                return true;
            case com.dranolio.lorrinex.R.id.action_enable_multi_select:
                MyProjectsAdapter adapter = getAdapter();
                // Resets the count and redraws every row so that all rows show selection state,
                // then shows the menu for zero selected.
                adapter.selectedCount = 0;
                adapter.selectionMode = true;
                getAdapter().notifyDataSetChanged();
                updateSelectionMenu(0);
                return true;
            case com.dranolio.lorrinex.R.id.action_select_all:
                MyProjectsAdapter adapter2 = getAdapter();
                Iterator it = adapter2.getCurrentList().iterator();
                while (it.hasNext()) {
                    ProjectEntity projectEntity = (ProjectEntity) it.next();
                    projectEntity.selected = true;
                }
                // Marks every entity selected and sets the count to the list size. With 5 projects
                // the count becomes 5, and updateSelectionMenu(5) shows trash and deselect-all.
                adapter2.selectedCount = adapter2.getCurrentList().size();
                adapter2.notifyItemRangeChanged(0, adapter2.getCurrentList().size());
                updateSelectionMenu(getAdapter().getCurrentList().size());
                return true;
            case com.dranolio.lorrinex.R.id.action_trash:
                // Only asks for confirmation here; this method deletes nothing itself and passes
                // the work to the MyProjectsLoadAction given to the dialog.
                UiUtils.showMessageDialog(getMainActivity(), null, com.dranolio.lorrinex.R.string.delete_selected_projects, 0, new MyProjectsLoadAction(this, 1), null, 221);
                return true;
            default:
                // Unknown ids are still reported as handled.
                return true;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Runs after onCreateView, so binding is set, and after onAttach, so viewModel is set. The
        // adapter must be assigned before any getAdapter call.
        binding.recyclerView.addOnScrollListener(new FragmentScrollListener(this, 1));
        adapter = new MyProjectsAdapter(this, binding.recyclerView);
        getAdapter().selectionListener = new ProjectsListHandler(this, 1);
        getAdapter().selectionCallback = new ProjectsListHandler(this, 2);
        getAdapter().actions = new RecyclerCallback(this, 1);
        binding.recyclerView.setAdapter(getAdapter());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        updateSelectionMenu(0);
        MainActivity.showPleaseWaitScreen(getMainActivity());
        // status is created and loaded only the first time, so a recreated view reuses the
        // existing data. Observing with the view lifecycle owner ends the observation when the
        // view is destroyed.
        if (viewModel.status == null) {
            viewModel.status = new MutableLiveData();
            viewModel.loadProjects();
        }
        viewModel.status.observe(getViewLifecycleOwner(), new FunctionObserver(new ProjectsListHandler(this, 0), 2));
        // A query left over from an earlier visit is cleared and the list is reloaded without a
        // filter. appliedFilter is reset so that later filter text is compared against an empty
        // filter.
        if (viewModel.query.length() > 0 && !"".equals(viewModel.query)) {
            viewModel.query = "";
            appliedFilter = "";
            viewModel.loadProjects();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first leaves selection mode and clears the selections; it navigates only when the
        // list is not in selection mode.
        if (getAdapter().selectionMode) {
            MyProjectsAdapter adapter = getAdapter();
            adapter.selectedCount = 0;
            adapter.selectionMode = false;
            getAdapter().clearSelection();
            updateSelectionMenu(0);
            return;
        }
        FileUtils.findNavController(getMainActivity()).navigateUp();
    }

    @Override
    public final void onNameChanged(String str) {
        this.pendingFilter = str;
        applyFilter(this);
    }

    /**
     * Example: with pendingFilter "cat", appliedFilter "" and query "", appliedFilter becomes
     * "cat", the wait screen shows, query becomes "cat" and loadProjects runs.
     */
    public static void applyFilter(MyProjectsFragment myProjectsFragment) {
        if (myProjectsFragment.isReloading) {
            // Stop the list and retry once it has settled.
            myProjectsFragment.binding.recyclerView.stopScroll();
            myProjectsFragment.binding.recyclerView.post(new PostedRunnable(myProjectsFragment, 14));
        } else {
            // The same text is already applied, so nothing reloads.
            if (Intrinsics.areEqual(myProjectsFragment.pendingFilter, myProjectsFragment.appliedFilter)) return;
            myProjectsFragment.appliedFilter = myProjectsFragment.pendingFilter;
            ProjectViewModel projectViewModel = myProjectsFragment.viewModel;
            String newFilter = myProjectsFragment.pendingFilter;
            Intrinsics.checkNotNullParameter(newFilter, "filter");
            if (!newFilter.equals(projectViewModel.query)) {
                MainActivity.showPleaseWaitScreen(myProjectsFragment.getMainActivity());
                ProjectViewModel projectViewModel2 = myProjectsFragment.viewModel;
                String newFilter2 = myProjectsFragment.pendingFilter;
                Intrinsics.checkNotNullParameter(newFilter2, "newFilter");
                if (!newFilter2.equals(projectViewModel2.query)) {
                    projectViewModel2.query = newFilter2;
                    projectViewModel2.loadProjects();
                }
            }
        }
    }

    /**
     * Throws an uninitialized-property exception if onViewCreated has not yet created the adapter.
     */
    public final MyProjectsAdapter getAdapter() {
        MyProjectsAdapter current = this.adapter;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        return current;
    }

    /**
     * Returns null before the menu exists or when the id is not in it.
     */
    public final MenuItem findMenuItem(int id) {
        Menu menuVar = this.menu;
        return menuVar != null ? menuVar.findItem(id) : null;
    }

    @Override
    public final void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The provider uses the fragment's own store, so the view model is scoped to this fragment
        // and outlives view recreation.
        ViewModelStore e = getViewModelStore();
        ViewModelProvider.Factory j10 = getDefaultViewModelProviderFactory();
        CreationExtras d = getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullParameter(j10, "factory");
        ViewModelProvider provider = new ViewModelProvider(e, j10, d);
        kotlin.reflect.KClass modelClass = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ProjectViewModel.class);
        String className = modelClass.getQualifiedName();
        // Local and anonymous classes have no qualified name, so they cannot form the key.
        if (className == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is the default-key prefix followed by the class name, so each lookup from this
        // store returns the same instance.
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(className), ProjectViewModel.class);
    }

    /**
     * position indexes the adapter's current list. The coroutine runs in the fragment's lifecycle
     * scope and is cancelled with it.
     */
    public final void openProject(int position) {
        ProjectEntity projectEntity = getAdapter().getCurrentList().get(position);
        int projectId = projectEntity.id;
        kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new OpenProjectCoroutine(this, projectEntity, projectId, null));
    }

    public final void updateSelectionMenu(int selCount) {
        Menu menu = this.menu;
        if (menu != null) {
            // Hide everything first; the items that apply are shown again below.
            int max = menu.size();
            int index = 0;
            while (true) {
                int current = index;
                if (current >= max) break;
                int next = current + 1;
                MenuItem menuItem = menu.getItem(current);
                if (menuItem == null) {
                    throw new IndexOutOfBoundsException();
                }
                menuItem.setVisible(false);
                index = next;
            }
        }

        // In selection mode the title shows the count, for example the selected_wildcard string
        // formatted with 3.
        if (getAdapter().selectionMode) {
            Object[] args = new Object[]{selCount};
            String title = requireContext().getString(com.dranolio.lorrinex.R.string.selected_wildcard, args);
            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
            getMainActivity().setTitle(title);
            MenuItem menuItem;
            // An empty list leaves selection mode. The recursive call then runs with selectionMode
            // false, so it takes the normal branch and stops.
            if (getAdapter().getCurrentList().isEmpty()) {
                MyProjectsAdapter myProjectsAdapter = getAdapter();
                myProjectsAdapter.selectedCount = 0;
                myProjectsAdapter.selectionMode = false;
                getAdapter().clearSelection();
                updateSelectionMenu(0);
            } else if (selCount > 0 && selCount == getAdapter().getCurrentList().size()) {
                menuItem = findMenuItem(com.dranolio.lorrinex.R.id.action_trash);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
                menuItem = findMenuItem(com.dranolio.lorrinex.R.id.action_deselect_all);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
            } else if (selCount > 0) {
                menuItem = findMenuItem(com.dranolio.lorrinex.R.id.action_trash);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
                menuItem = findMenuItem(com.dranolio.lorrinex.R.id.action_select_all);
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
            } else {
                // Nothing is selected yet, so only select-all is shown.
                MenuItem selectAllItem = findMenuItem(com.dranolio.lorrinex.R.id.action_select_all);
                if (selectAllItem != null) {
                    selectAllItem.setVisible(true);
                }
            }
        } else {
            // Outside selection mode, multi-select and search appear only when there is at least
            // one project, and the title goes back to my_projects.
            boolean hasProjects = !getAdapter().getCurrentList().isEmpty();
            MenuItem menuItem = findMenuItem(com.dranolio.lorrinex.R.id.action_enable_multi_select);
            if (menuItem != null) {
                menuItem.setVisible(hasProjects);
            }
            menuItem = this.findMenuItem(com.dranolio.lorrinex.R.id.action_search);
            if (menuItem != null) {
                menuItem.setVisible(hasProjects);
            }
            getMainActivity().setTitle(com.dranolio.lorrinex.R.string.my_projects);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // A null item gives a null id, which matches neither action, so nothing happens and the
        // click is still reported as handled.
        Integer id = item != null ? item.getItemId() : null;
        if (id == null || id != com.dranolio.lorrinex.R.id.action_rename_video) {
            if (id != null && id == com.dranolio.lorrinex.R.id.action_delete_video) {
                List<ProjectEntity> projects = getAdapter().getCurrentList();
                ProjectViewModel projectViewModel = this.viewModel;
                // Relies on viewModel.index being a valid position in the current list; otherwise
                // get throws.
                ProjectEntity project = projects.get(projectViewModel.index);
                Object[] args = {project.title};
                String msg = requireContext().getString(com.dranolio.lorrinex.R.string.delete_wildcard, args);
                Intrinsics.checkNotNullExpressionValue(msg, "getString(...)");
                // Asks for confirmation with the project's title in the message, and passes the
                // work to the MyProjectsLoadAction given to the dialog.
                UiUtils.showQuestionDialog(getMainActivity(), msg, new MyProjectsLoadAction(this, 0));
            }
        } else {
            List<ProjectEntity> projects = getAdapter().getCurrentList();
            ProjectViewModel vm = this.viewModel;
            final ProjectEntity project = projects.get(vm.index);

            TextInputDialogFragment rename = new TextInputDialogFragment();
            String text = project.title;
            // The rename dialog needs a non-null title; a null title throws here.
            Intrinsics.checkNotNull(text);
            rename.initialName = text;
            // The new name is passed to the ActionLambda built with this project.
            rename.inputListener = new ActionLambda(project, 3, this);
            UiUtils.showDialog(getMainActivity(), rename, "ProjectName");
        }
        return true;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        // Stored before updateSelectionMenu runs so that its hide loop and item lookups act on
        // this menu.
        this.menu = menu;
        menuInflater.inflate(com.dranolio.lorrinex.R.menu.action_bar_my_images, menu);
        MenuItem item = menu.findItem(com.dranolio.lorrinex.R.id.action_search);
        MainActivity activity = getMainActivity();
        Intrinsics.checkNotNull(item);
        activity.setupSearchItem(item);
        updateSelectionMenu(0);
    }
}
