package utils;

import android.view.View;

/** View helpers of the dialogs. */
public final class AppUtils {
    private AppUtils() {
    }

    public static View findChildViewById(int id, View root) {
        return root.findViewById(id);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
