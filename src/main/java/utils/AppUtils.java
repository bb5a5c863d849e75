/*
 * Small wrappers over view lookup and visibility, plus a reader that builds a MediaItem from the
 * current row of a MediaStore cursor.
 */
package utils;

import android.app.Application;
import android.database.Cursor;
import android.view.View;

import com.dranolio.lorrinex.MainActivity;

import app.lorrinex.handlers.MediaItem;

/** View helpers of the dialogs. */
public final class AppUtils {
    private AppUtils() {
    }

    public static View findChildViewById(int id, View root) {
        return root.findViewById(id);
    }

    public static void hide(View view) {
        // Unlike INVISIBLE, GONE also frees the space the view took in the layout.
        view.setVisibility(View.GONE);
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /** The image at the cursor's row (columns as MediaImagesViewModel.PROJECTION). */
    public static MediaItem readMediaImage(Application application, Cursor cursor) {
        MediaItem item = new MediaItem();
        // getColumnIndexOrThrow throws when the cursor's projection lacks a column, so all three
        // must have been queried.
        item.mediaId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        item.title = cursor.getString(cursor.getColumnIndexOrThrow(MainActivity.DISPLAY_NAME_COLUMN));
        item.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        // The type comes from the extension, so /a/b.jpg gives image/jpg; a null path or one
        // without a dot gives an empty type.
        int dot = item.path == null ? -1 : item.path.lastIndexOf('.');
        item.mimeType = dot < 0 ? "" : "image/" + item.path.substring(dot + 1);
        return item;
    }
}
