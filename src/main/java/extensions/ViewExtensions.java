package extensions;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** The fragment a view belongs to. */
public final class ViewExtensions {
    private ViewExtensions() {
    }

    public static Fragment findFragment(View view) {
        return FragmentManager.findFragment(view);
    }
}
