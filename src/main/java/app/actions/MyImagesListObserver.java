/*
 * Applies a new image list to MyImagesFragment. The list is submitted to the adapter's differ and
 * the wait screen is hidden. The empty view is shown or hidden, with a message that depends on
 * whether search is open, and the selection count and menu are reset. An empty list also ends
 * selection mode first. If the adapter is not assigned, this throws the uninitialized-property
 * exception named "adapter".
 */
package app.actions;

import android.view.Menu;

import androidx.lifecycle.Observer;

import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.ui.fragments.MyImagesFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import databinding.FragmentMyImagesBinding;

public final class MyImagesListObserver implements Observer {
    public final MyImagesFragment fragment;

    public MyImagesListObserver(MyImagesFragment myImagesFragment) {
        this.fragment = myImagesFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        ArrayList list = (ArrayList) obj;
        Intrinsics.checkNotNullParameter(list, "arrayList");
        MyImagesFragment myImagesFragment = this.fragment;
        // Selection mode is left only when the list is empty. Otherwise the mode stays on, even
        // though the count is reset to 0 below.
        if (list.isEmpty()) {
            MyImagesAdapter adapter = myImagesFragment.imagesAdapter;
            if (adapter != null) {
                if (adapter.selectionMode) {
                    adapter.selectedCount = 0;
                    adapter.selectionMode = false;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        }
        MyImagesAdapter adapter = myImagesFragment.imagesAdapter;
        if (adapter != null) {
            adapter.differ.submitList(list);
            myImagesFragment.getMainActivity().hidePleaseWaitScreen();
            int messageId;
            if (list.size() == 0) {
                FragmentMyImagesBinding binding = myImagesFragment.binding;
                Intrinsics.checkNotNull(binding);
                UiUtils.show(binding.emptyView);
                myImagesFragment.getMainActivity();
                // An expanded search action shows no_results_found; otherwise no_images_yet is
                // shown. A null menu counts as not searching.
                Menu menu = myImagesFragment.optionsMenu;
                if (menu != null ? menu.findItem(R.id.action_search).isActionViewExpanded() : false) {
                    messageId = R.string.no_results_found;
                } else {
                    messageId = R.string.no_images_yet;
                }
                FragmentMyImagesBinding labelBinding = myImagesFragment.binding;
                Intrinsics.checkNotNull(labelBinding);
                labelBinding.emptyView.setText(messageId);
            } else {
                FragmentMyImagesBinding binding = myImagesFragment.binding;
                Intrinsics.checkNotNull(binding);
                UiUtils.hide(binding.emptyView);
            }
            MyImagesAdapter selectionAdapter = myImagesFragment.imagesAdapter;
            if (selectionAdapter != null) {
                // Every update resets the count to 0 and refreshes the menu with 0, whatever was
                // selected before.
                selectionAdapter.selectedCount = 0;
                myImagesFragment.updateMenu(0);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }
}
