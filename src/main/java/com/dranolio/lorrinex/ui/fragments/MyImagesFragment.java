/*
 * Lists the user's images from a shared view model in a RecyclerView, and lets the user search,
 * select, trash, delete, rename, share or view the path of those images. onAttach gets the
 * MediaImagesViewModel and an IntentSender launcher, onCreateView builds the binding, and
 * onViewCreated wires the adapter, its callbacks and the LiveData observers for the image list,
 * delete requests and status. Options-menu and popup actions change the adapter's selection state
 * and then call updateMenu, which hides every menu item and re-shows the ones that fit the current
 * mode and count. Trashing and renaming first ask MainActivity for a storage permission with
 * request codes 10 and 20, and onPermissionGranted routes a later grant back to the same action.
 * While the list scrolls, back presses and filter changes stop the scroll, post a MyImagesRunnable
 * to the RecyclerView and return without acting further.
 */
package com.dranolio.lorrinex.ui.fragments;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lorrinex.handlers.SuspendJob;
import app.lorrinex.utils.FileUtils;
import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.R;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import app.lorrinex.handlers.ActionCallbacks;
import app.lorrinex.handlers.MediaItem;
import app.lorrinex.handlers.TrashSelectedJob;

import androidx.activity.result.contract.ActivityResultContracts;

import dialogs.TextInputDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import tasks.DeleteBatch;

import app.actions.ActivityFragment;
import app.actions.ConfirmTrashListener;
import app.actions.FragmentCallback;
import app.actions.FragmentScrollListener;
import app.actions.FunctionObserver;
import app.actions.MediaImagesViewModel;
import app.actions.MyImagesAction;
import app.actions.MyImagesAdapter;
import app.actions.MyImagesListObserver;
import app.actions.MyImagesRunnable;
import app.actions.RecyclerCallback;

import databinding.FragmentMyImagesBinding;

public final class MyImagesFragment extends ActivityFragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * Obtained in onAttach from the fragment's own ViewModelStore, so it outlives view recreation;
     * most methods throw UninitializedPropertyAccessException while it is still null.
     */
    public MediaImagesViewModel viewModel;
    /**
     * Created in onViewCreated around the binding's RecyclerView; its current list, the rows'
     * pending flags, selectedCount and selectionMode form the selection state that updateMenu and
     * the menu handlers read and write.
     */
    public MyImagesAdapter imagesAdapter;
    /**
     * Kept from onCreateOptionsMenu so that updateMenu and findMenuItem can change item visibility
     * later; it is null until the menu is first created.
     */
    public Menu optionsMenu;
    /**
     * Non-null only between onCreateView and onDestroyView; code that reaches the RecyclerView
     * asserts it is non-null and throws outside that window.
     */
    public FragmentMyImagesBinding binding;
    /**
     * Index into the adapter's current list for the row whose popup menu is open; onMenuItemClick
     * reads it with get, so it must be in range when a popup item is clicked.
     */
    public int selectedPosition;
    /**
     * Raw search text from onNameChanged; applySearchFilter trims it before comparing it with the
     * view model's filter, and onViewCreated resets it to empty.
     */
    public String searchQuery = "";
    /**
     * When true, onBackPressed and applySearchFilter stop the RecyclerView's scroll and post a
     * MyImagesRunnable instead of acting immediately.
     */
    public boolean isScrolling;
    /**
     * Registered in onAttach with the StartIntentSenderForResult contract; its results go to an
     * ActionCallbacks instance built with variant 3.
     */
    public ActivityResultLauncher<IntentSenderRequest> resultLauncher;

    /**
     * Builds the provider by hand and asks for the key
     * "androidx.lifecycle.ViewModelProvider.DefaultKey:" plus the class's qualified name, which is
     * the same key ViewModelProvider.get(Class) uses, so any default lookup on this store shares
     * the instance. A class without a qualified name (local or anonymous) throws
     * IllegalArgumentException before anything is registered. The launcher is registered here
     * because registerForActivityResult must be called before the fragment is created.
     */
    @Override
    public final void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        CreationExtras extras = getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullParameter(factory, "factory");
        ViewModelProvider csVar = new ViewModelProvider(store, factory, extras);
        kotlin.reflect.KClass modelClass = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(MediaImagesViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        if (qualifiedName != null) {
            this.viewModel = csVar.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), MediaImagesViewModel.class);
            this.resultLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActionCallbacks(this, 3));
            return;
        }
        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }

    /**
     * Stores the menu before calling updateMenu, because updateMenu finds items only through
     * optionsMenu. The search item goes to MainActivity.setupSearchItem. updateMenu(0) then hides
     * every item and shows only those that match the adapter's mode, and it throws if
     * imagesAdapter has not been created yet.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        this.optionsMenu = menu;
        menuInflater.inflate(R.menu.action_bar_my_images, menu);
        MenuItem findItem = menu.findItem(R.id.action_search);
        MainActivity activity = getMainActivity();
        Intrinsics.checkNotNull(findItem);
        activity.setupSearchItem(findItem);
        updateMenu(0);
    }

    /**
     * Inflates the layout without attaching it to the container, then looks up the two children
     * the binding needs. i always holds the id of the child being looked up, so a failed lookup
     * reports that id's resource name. For example, if the text view is found but the RecyclerView
     * is missing, i is R.id.recycler_view and the NullPointerException names it.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Without this call the host would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
        View inflate = layoutInflater.inflate(R.layout.fragment_my_images, viewGroup, false);
        int i = R.id.no_items_message;
        TextView textView = (TextView) UiUtils.findChildViewById(R.id.no_items_message, inflate);
        if (textView != null) {
            i = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) UiUtils.findChildViewById(R.id.recycler_view, inflate);
            if (recyclerView != null) {
                this.binding = new FragmentMyImagesBinding((ConstraintLayout) inflate, textView, recyclerView);
                Intrinsics.checkNotNullExpressionValue(inflate, "getRoot(...)");
                return inflate;
            }
        }
        String resourceName = inflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Drops the binding so the destroyed view hierarchy is no longer reachable from the fragment;
     * the view model and adapter fields stay set, and onViewCreated replaces the adapter on the
     * next view.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    /**
     * Handles the action-bar items and returns true for every id, including ids it does not
     * recognise. Each change to the selection ends with updateMenu, so the visible items match the
     * new count.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Integer deleteMessage = R.string.delete_selected_images;
        Intrinsics.checkNotNullParameter(menuItem, "item");
        switch (menuItem.getItemId()) {
            // The home button goes through onBackPressed, so it first stops scrolling or leaves
            // selection mode rather than always navigating up.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_deselect_all: {
                MyImagesAdapter myImagesAdapter = this.imagesAdapter;
                if (myImagesAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                myImagesAdapter.clearSelection();
                updateMenu(0);
                return true;
            }
            // Enters selection mode with nothing selected; notifyDataSetChanged rebinds every row
            // under the new mode, and updateMenu(0) then shows only select-all.
            case R.id.action_enable_multi_select: {
                MyImagesAdapter myImagesAdapter = this.imagesAdapter;
                if (myImagesAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                myImagesAdapter.selectedCount = 0;
                myImagesAdapter.selectionMode = true;
                myImagesAdapter.notifyDataSetChanged();
                updateMenu(0);
                return true;
            }
            // Marks every row pending and sets selectedCount to the list size. With 5 rows,
            // updateMenu(5) finds numSelected equal to the list size and shows trash and
            // deselect-all; with an empty list, updateMenu leaves selection mode instead.
            case R.id.action_select_all: {
                MyImagesAdapter myImagesAdapter = this.imagesAdapter;
                if (myImagesAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                Iterator<MediaItem> iterator = myImagesAdapter.getCurrentList().iterator();
                while (iterator.hasNext()) {
                    iterator.next().pending = true;
                }
                myImagesAdapter.selectedCount = myImagesAdapter.getCurrentList().size();
                myImagesAdapter.updateSelectedCount(myImagesAdapter.getCurrentList().size());
                MyImagesAdapter myImagesAdapter2 = this.imagesAdapter;
                if (myImagesAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                updateMenu(myImagesAdapter2.getCurrentList().size());
                return true;
            }
            // On API 30 and above, pending rows are split by mediaId: rows with an id go into a
            // DeleteBatch built with 2, and rows with id -1 are collected separately. If any id -1
            // rows exist, a message dialog is shown whose ConfirmTrashListener carries both
            // groups, and the batch is not run here; otherwise the batch runs at once. Below API
            // 30 the dialog's listener is MyImagesAction variant 0.
            case R.id.action_trash:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    MyImagesAdapter myImagesAdapter = this.imagesAdapter;
                    if (myImagesAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    ArrayList<MediaItem> selectedItems = new ArrayList<>();
                    for (MediaItem mediaItem : myImagesAdapter.getCurrentList()) {
                        if (mediaItem.pending && mediaItem.mediaId != -1) {
                            selectedItems.add(mediaItem);
                        }
                    }
                    MyImagesAdapter myImagesAdapter2 = this.imagesAdapter;
                    if (myImagesAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // Items without a media store id cannot go through a delete request
                    ArrayList<MediaItem> unindexedItems = new ArrayList<>();
                    for (MediaItem mediaItem : myImagesAdapter2.getCurrentList()) {
                        if (mediaItem.pending && mediaItem.mediaId == -1) {
                            unindexedItems.add(mediaItem);
                        }
                    }
                    DeleteBatch deleteBatch = new DeleteBatch(selectedItems, 2, this);
                    if (!unindexedItems.isEmpty()) {
                        UiUtils.showMessageDialog(getMainActivity(), null, deleteMessage, 0, new ConfirmTrashListener(unindexedItems, this, deleteBatch), null, 221);
                        return true;
                    }
                    deleteBatch.execute();
                    return true;
                }
                UiUtils.showMessageDialog(getMainActivity(), null, deleteMessage, 0, new MyImagesAction(this, 0), null, 221);
                return true;
            default:
                return true;
        }
    }

    /**
     * Checks in order: a running scroll is stopped and a MyImagesRunnable (variant 0) is posted,
     * with nothing else done. Otherwise, in selection mode, it leaves that mode, clears the
     * selection and resets the menu. Only outside selection mode does it navigate up through the
     * nav controller found for MainActivity. With no adapter yet, it throws
     * UninitializedPropertyAccessException.
     */
    @Override
    public final void onBackPressed() {
        if (this.isScrolling) {
            FragmentMyImagesBinding fragmentMyImagesBinding = this.binding;
            Intrinsics.checkNotNull(fragmentMyImagesBinding);
            fragmentMyImagesBinding.recyclerView.stopScroll();
            FragmentMyImagesBinding fragmentMyImagesBinding2 = this.binding;
            Intrinsics.checkNotNull(fragmentMyImagesBinding2);
            fragmentMyImagesBinding2.recyclerView.post(new MyImagesRunnable(this, 0));
            return;
        }
        MyImagesAdapter myImagesAdapter = this.imagesAdapter;
        if (myImagesAdapter != null) {
            if (myImagesAdapter.selectionMode) {
                if (myImagesAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                myImagesAdapter.selectedCount = 0;
                myImagesAdapter.selectionMode = false;
                myImagesAdapter.clearSelection();
                updateMenu(0);
                return;
            }
            FileUtils.findNavController(getMainActivity()).navigateUp();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    /**
     * Receives grants for the codes this fragment's own requests use. Code 10 repeats
     * trashSelectedImages; code 20 repeats renameImage with the name in the view model's
     * searchQuery and the item in its loader, and asserts that both are non-null. Any other code
     * is ignored.
     */
    @Override
    public final void onPermissionGranted(int requestCode) {
        if (requestCode == 10) {
            trashSelectedImages();
        } else if (requestCode == 20) {
            MediaImagesViewModel mediaImagesViewModel = this.viewModel;
            if (mediaImagesViewModel != null) {
                String str = mediaImagesViewModel.searchQuery;
                Intrinsics.checkNotNull(str);
                MediaImagesViewModel mediaImagesViewModel2 = this.viewModel;
                if (mediaImagesViewModel2 != null) {
                    MediaItem mediaItem = mediaImagesViewModel2.loader;
                    Intrinsics.checkNotNull(mediaItem);
                    renameImage(str, mediaItem);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
    }

    /**
     * Each text change from the search item replaces searchQuery as a whole and applies the filter
     * again.
     */
    @Override
    public final void onNameChanged(String str) {
        this.searchQuery = str;
        applySearchFilter();
    }

    /**
     * Compares the trimmed query with the view model's filter and reloads only when they differ,
     * so retyping the same text or adding surrounding spaces shows no wait screen and starts no
     * load.
     */
    public final void applySearchFilter() {
        if (this.isScrolling) {
            FragmentMyImagesBinding fragmentMyImagesBinding = this.binding;
            Intrinsics.checkNotNull(fragmentMyImagesBinding);
            fragmentMyImagesBinding.recyclerView.stopScroll();
            FragmentMyImagesBinding fragmentMyImagesBinding2 = this.binding;
            Intrinsics.checkNotNull(fragmentMyImagesBinding2);
            fragmentMyImagesBinding2.recyclerView.post(new MyImagesRunnable(this, 1));
            return;
        }
        String str = this.searchQuery;
        // Trim leading and trailing whitespace and control characters
        int length = str.length() - 1;
        int i = 0;
        boolean z = false;
        // Two-pointer scan: while z is false, the front index i moves past characters at or below
        // ' '; once a kept character is found, z flips and the back index length moves left
        // instead. For "  cat " it stops with i = 2 and length = 4, giving "cat"; an empty or
        // all-blank string ends with i = length + 1, giving "".
        while (i <= length) {
            char charAt = str.charAt(!z ? i : length);
            boolean z2 = charAt <= ' ' || charAt == ' ';
            if (!z) {
                if (!z2) {
                    z = true;
                } else {
                    i++;
                }
            } else if (!z2) {
                break;
            } else {
                length--;
            }
        }
        String obj = str.subSequence(i, length + 1).toString();
        MediaImagesViewModel mediaImagesViewModel = this.viewModel;
        if (mediaImagesViewModel != null) {
            Intrinsics.checkNotNullParameter(obj, "filter");
            if (!obj.equals(mediaImagesViewModel.filter)) {
                // The wait screen is shown only on the path where a new filter is stored and
                // loadImages is called.
                MainActivity.showPleaseWaitScreen(getMainActivity());
                MediaImagesViewModel mediaImagesViewModel2 = this.viewModel;
                if (mediaImagesViewModel2 != null) {
                    if (!obj.equals(mediaImagesViewModel2.filter)) {
                        mediaImagesViewModel2.filter = obj;
                        mediaImagesViewModel2.loadImages();
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
    }

    /**
     * Returns null before onCreateOptionsMenu has run or when the menu has no item with that id,
     * so every caller checks the result for null.
     */
    public final MenuItem findMenuItem(int id) {
        Menu menu = this.optionsMenu;
        if (menu != null) {
            return menu.findItem(id);
        }
        return null;
    }

    /**
     * Hides every menu item first, then re-shows a set chosen by mode and count. In selection mode
     * the title shows numSelected, and an empty list leaves selection mode and calls this method
     * again with 0, which lands in the normal-mode branch. A numSelected equal to the list size
     * shows trash and deselect-all, any other positive count shows trash and select-all, and 0
     * shows only select-all. In normal mode, multi-select and search are shown only when the list
     * has rows, and the title is reset.
     */
    public final void updateMenu(int numSelected) {
        Menu menu = this.optionsMenu;
        if (menu != null) {
            for (int index = 0; index < menu.size(); index++) {
                MenuItem item = menu.getItem(index);
                if (item != null) {
                    item.setVisible(false);
                } else {
                    throw new IndexOutOfBoundsException();
                }
            }
        }
        MyImagesAdapter myImagesAdapter = this.imagesAdapter;
        if (myImagesAdapter != null) {
            if (myImagesAdapter.selectionMode) {
                Object[] objArr = {Integer.valueOf(numSelected)};
                String string = requireContext().getString(R.string.selected_wildcard, objArr);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                getMainActivity().setTitle(string);
                MyImagesAdapter myImagesAdapter2 = this.imagesAdapter;
                if (myImagesAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                } else if (myImagesAdapter2.getCurrentList().isEmpty()) {
                    MyImagesAdapter myImagesAdapter3 = this.imagesAdapter;
                    if (myImagesAdapter3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    myImagesAdapter3.selectedCount = 0;
                    myImagesAdapter3.selectionMode = false;
                    myImagesAdapter3.clearSelection();
                    updateMenu(0);
                    return;
                } else if (numSelected > 0) {
                    MyImagesAdapter adapter = this.imagesAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    } else if (numSelected == adapter.getCurrentList().size()) {
                        MenuItem findMenuItem = findMenuItem(R.id.action_trash);
                        if (findMenuItem != null) {
                            findMenuItem.setVisible(true);
                        }
                        MenuItem findMenuItem2 = findMenuItem(R.id.action_deselect_all);
                        if (findMenuItem2 != null) {
                            findMenuItem2.setVisible(true);
                            return;
                        }
                        return;
                    }
                }
                // Example: with 10 rows and 3 selected, control falls past the size check to here,
                // showing trash and select-all under a title formatted with 3.
                if (numSelected > 0) {
                    MenuItem findMenuItem3 = findMenuItem(R.id.action_trash);
                    if (findMenuItem3 != null) {
                        findMenuItem3.setVisible(true);
                    }
                    MenuItem findMenuItem4 = findMenuItem(R.id.action_select_all);
                    if (findMenuItem4 != null) {
                        findMenuItem4.setVisible(true);
                        return;
                    }
                    return;
                }
                MenuItem findMenuItem5 = findMenuItem(R.id.action_select_all);
                if (findMenuItem5 != null) {
                    findMenuItem5.setVisible(true);
                }
            } else {
                boolean hasItems = !myImagesAdapter.getCurrentList().isEmpty();
                MenuItem findMenuItem6 = findMenuItem(R.id.action_enable_multi_select);
                if (findMenuItem6 != null) {
                    findMenuItem6.setVisible(hasItems);
                }
                MenuItem findMenuItem7 = findMenuItem(R.id.action_search);
                if (findMenuItem7 != null) {
                    findMenuItem7.setVisible(hasItems);
                }
                getMainActivity().setTitle(R.string.my_images);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    /**
     * Handles the popup for the row at selectedPosition and returns true for every id. Delete on
     * API 30 and above posts a MediaStore delete request's IntentSender to the view model's
     * deleteRequest LiveData, which onViewCreated observes; below API 30 it asks a yes/no question
     * naming the row's title. Rename opens a text dialog prefilled with the title, see-route shows
     * the path in an OK dialog, and share passes the row to MainActivity.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        MyImagesAdapter myImagesAdapter = this.imagesAdapter;
        if (myImagesAdapter != null) {
            List currentList3 = myImagesAdapter.getCurrentList();
            switch (menuItem.getItemId()) {
                case R.id.action_delete_image:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        MyImagesAdapter myImagesAdapter2 = this.imagesAdapter;
                        if (myImagesAdapter2 != null) {
                            // The delete request covers exactly one Uri, the selected row's; a
                            // selectedPosition past the end of the current list throws
                            // IndexOutOfBoundsException from get.
                            Uri uri = myImagesAdapter2.getCurrentList().get(this.selectedPosition).getMediaUri();
                            MediaImagesViewModel mediaImagesViewModel = this.viewModel;
                            if (mediaImagesViewModel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("vm");
                                throw null;
                            }
                            ArrayList<Uri> arrayList = new ArrayList<>(1);
                            arrayList.add(uri);
                            PendingIntent createDeleteRequest = MediaStore.createDeleteRequest(mediaImagesViewModel.getApplication().getContentResolver(), arrayList);
                            Intrinsics.checkNotNullExpressionValue(createDeleteRequest, "createDeleteRequest(...)");
                            mediaImagesViewModel.deleteRequest.postValue(createDeleteRequest.getIntentSender());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                    } else {
                        MyImagesAdapter myImagesAdapter3 = this.imagesAdapter;
                        if (myImagesAdapter3 != null) {
                            Object[] objArr = {myImagesAdapter3.getCurrentList().get(this.selectedPosition).title};
                            String string = requireContext().getString(R.string.delete_wildcard, objArr);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            UiUtils.showQuestionDialog(getMainActivity(), string, new MyImagesAction(this, 1));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                    }
                    return true;
                case R.id.action_rename_image:
                    String str = ((MediaItem) currentList3.get(this.selectedPosition)).title;
                    TextInputDialogFragment renameImageDialog = new TextInputDialogFragment();
                    renameImageDialog.initialName = str;
                    // The dialog's result comes back through FragmentCallback variant 0; the tag
                    // RenameImage names the dialog when it is shown.
                    renameImageDialog.inputListener = new FragmentCallback(this, 0);
                    UiUtils.showDialog(getMainActivity(), renameImageDialog, "RenameImage");
                    return true;
                case R.id.action_see_route:
                    UiUtils.showOkDialog(getMainActivity(), null, ((MediaItem) currentList3.get(this.selectedPosition)).path);
                    return true;
                case R.id.action_share_image:
                    getMainActivity().shareImage((MediaItem) currentList3.get(this.selectedPosition));
                    return true;
                default:
                    return true;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    /**
     * Proceeds only when MainActivity.requestPermission(10, …) returns true; a grant reported
     * later arrives as onPermissionGranted(10), which calls this method again. It asks for
     * READ_MEDIA_IMAGES on API 33 and above and WRITE_EXTERNAL_STORAGE below that.
     */
    public final void trashSelectedImages() {
        if (getMainActivity().requestPermission(10, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE")) {
            MainActivity activity = getMainActivity();
            MyImagesAdapter myImagesAdapter = this.imagesAdapter;
            if (myImagesAdapter != null) {
                List<MediaItem> currentList3 = myImagesAdapter.getCurrentList();
                ArrayList arrayList = new ArrayList();
                boolean hasUnindexed = false;
                // Collects every pending row and notes whether any has mediaId -1;
                // TrashSelectedJob receives both the flag and the list.
                for (MediaItem mediaItem : currentList3) {
                    if (mediaItem.pending) {
                        arrayList.add(mediaItem);
                        if (mediaItem.mediaId == -1) {
                            hasUnindexed = true;
                        }
                    }
                }
                MainActivity.showPleaseWaitScreen(activity);
                // The job runs in the activity's lifecycle scope, so destroying this fragment's
                // view does not cancel it; only the activity's destruction does. The menu is reset
                // right after the launch, without waiting for the job, and selectionMode and the
                // rows' pending flags are left unchanged here.
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new TrashSelectedJob(activity, hasUnindexed, arrayList, null));
                MyImagesAdapter myImagesAdapter2 = this.imagesAdapter;
                if (myImagesAdapter2 != null) {
                    myImagesAdapter2.selectedCount = 0;
                    updateMenu(0);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    /**
     * Order matters: the binding must already be set by onCreateView, and the adapter must exist
     * before updateMenu(0), which throws without it. The images LiveData is created and loaded
     * only when the view model has none, so a recreated view reuses the loaded list and the new
     * observer receives its latest value. Observers use the view lifecycle owner, so they are
     * removed when the view is destroyed and added again on the next onViewCreated.
     */
    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        FragmentMyImagesBinding fragmentMyImagesBinding = this.binding;
        Intrinsics.checkNotNull(fragmentMyImagesBinding);
        fragmentMyImagesBinding.recyclerView.addOnScrollListener(new FragmentScrollListener(this, 0));
        FragmentMyImagesBinding fragmentMyImagesBinding2 = this.binding;
        Intrinsics.checkNotNull(fragmentMyImagesBinding2);
        RecyclerView recyclerView = fragmentMyImagesBinding2.recyclerView;
        this.imagesAdapter = new MyImagesAdapter(this, recyclerView);
        FragmentMyImagesBinding fragmentMyImagesBinding3 = this.binding;
        Intrinsics.checkNotNull(fragmentMyImagesBinding3);
        RecyclerView recyclerView2 = fragmentMyImagesBinding3.recyclerView;
        MyImagesAdapter adapter = this.imagesAdapter;
        if (adapter != null) {
            recyclerView2.setAdapter(adapter);
            FragmentMyImagesBinding fragmentMyImagesBinding4 = this.binding;
            Intrinsics.checkNotNull(fragmentMyImagesBinding4);
            RecyclerView recyclerView3 = fragmentMyImagesBinding4.recyclerView;
            getMainActivity();
            recyclerView3.setLayoutManager(new LinearLayoutManager(getMainActivity()));
            MyImagesAdapter myImagesAdapter = this.imagesAdapter;
            if (myImagesAdapter != null) {
                // Row clicks, long clicks and selection changes call back into this fragment
                // through FragmentCallback variants 1 and 2 and RecyclerCallback variant 0.
                myImagesAdapter.itemClickCallback = new FragmentCallback(this, 1);
                myImagesAdapter.itemLongClickCallback = new FragmentCallback(this, 2);
                myImagesAdapter.selectionCallback = new RecyclerCallback(this, 0);
                updateMenu(0);
                this.searchQuery = "";
                MainActivity.showPleaseWaitScreen(getMainActivity());
                MyImagesListObserver myImagesListObserver = new MyImagesListObserver(this);
                MediaImagesViewModel mediaImagesViewModel = this.viewModel;
                if (mediaImagesViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                } else if (mediaImagesViewModel.images == null) {
                    mediaImagesViewModel.images = new MutableLiveData();
                    mediaImagesViewModel.loadImages();
                }
                MutableLiveData imagesData = mediaImagesViewModel.images;
                Intrinsics.checkNotNull(imagesData);
                imagesData.observe(getViewLifecycleOwner(), myImagesListObserver);
                MediaImagesViewModel mediaImagesViewModel2 = this.viewModel;
                if (mediaImagesViewModel2 != null) {
                    // A filter left from an earlier view is cleared and the list reloaded, so the
                    // list matches the empty searchQuery set above.
                    if (mediaImagesViewModel2.filter.length() > 0) {
                        MediaImagesViewModel mediaImagesViewModel3 = this.viewModel;
                        if (mediaImagesViewModel3 != null) {
                            if (!"".equals(mediaImagesViewModel3.filter)) {
                                mediaImagesViewModel3.filter = "";
                                mediaImagesViewModel3.loadImages();
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("vm");
                            throw null;
                        }
                    }
                    MediaImagesViewModel mediaImagesViewModel4 = this.viewModel;
                    if (mediaImagesViewModel4 != null) {
                        // deleteRequest receives IntentSenders from both single-image deletes and
                        // rename write requests, and is observed through a FunctionObserver
                        // wrapping FragmentCallback variant 3; status is observed the same way
                        // with variant 4.
                        MutableLiveData deleteRequestData = mediaImagesViewModel4.deleteRequest;
                        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
                        FragmentCallback fragmentCallback = new FragmentCallback(this, 3);
                        deleteRequestData.observe(lifecycleOwner, new FunctionObserver(fragmentCallback, 1));
                        MediaImagesViewModel mediaImagesViewModel5 = this.viewModel;
                        if (mediaImagesViewModel5 != null) {
                            MutableLiveData statusData = mediaImagesViewModel5.status;
                            LifecycleOwner lifecycleOwner2 = getViewLifecycleOwner();
                            FragmentCallback fragmentCallback2 = new FragmentCallback(this, 4);
                            statusData.observe(lifecycleOwner2, new FunctionObserver(fragmentCallback2, 1));
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    /**
     * Uses request code 20 and the same API-dependent permission as trashSelectedImages. When
     * requestPermission returns false, nothing runs here, and a later grant returns through
     * onPermissionGranted with the name and item read from the view model. Otherwise a SuspendJob
     * built with this fragment, the new name, the item and 5 is launched in the activity's
     * lifecycle scope.
     */
    public final void renameImage(String str, MediaItem mediaItem) {
        if (getMainActivity().requestPermission(20, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE")) {
            kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getMainActivity()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendJob(this, str, mediaItem, null, 5));
        }
    }

    /**
     * After a rename: the list reloads. A refused MediaStore update (API 30+) asks the system for
     * write access first; its answer retries the rename (queryOffset 1).
     */
    public final void onRenameDone(int renamed) {
        // The view model is dereferenced without a check, so it must already be set; loader may be
        // null, and a null loader skips the write request.
        MediaImagesViewModel vm = this.viewModel;
        MediaItem item = vm.loader;
        if (renamed > 0) {
            // A positive count reloads the whole list under the current filter.
            vm.loadImages();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && item != null && item.mediaId != -1) {
            vm.queryOffset = 1;
            vm.deleteRequest.postValue(MediaStore.createWriteRequest(getMainActivity().getContentResolver(),
                    java.util.Collections.singletonList(item.getMediaUri())).getIntentSender());
        } else {
            // Reached when renamed is 0 or less and the API is below 30, loader is null or its
            // mediaId is -1; the list is not reloaded in this case.
            getMainActivity().showToast();
        }
    }

    /** Called once scrolling settles: thumbnails are loaded again. */
    public final void clearThumbnailCache() {
        // Rebinds every row; imagesAdapter is dereferenced without a check, so this must run only
        // after onViewCreated has created it.
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * Takes no query and runs applySearchFilter on whatever searchQuery currently holds, including
     * the stop-and-post path while scrolling.
     */
    public final void applyFilter() {
        applySearchFilter();
    }
}
