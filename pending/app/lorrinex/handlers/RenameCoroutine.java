package app.lorrinex.handlers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.dranolio.lorrinex.MainActivity;

import java.io.File;

/**
 * Renames one media item. A plain file is renamed on disk; renameResult.o becomes 1 on success and
 * 0 on failure. A MediaStore item has its title column updated, and renameResult.o gets the number
 * of rows changed.
 */
public final class RenameCoroutine extends b8.f_2 implements j8.p_2 {

    public final MediaItem mediaItem;
    public final String newName;
    public final k8.m_2 renameResult;
    public final MainActivity activity;

    public RenameCoroutine(MediaItem mediaItem, String newName, k8.m_2 renameResult, MainActivity activity, z7.d_2 continuation) {
        super(continuation);
        this.mediaItem = mediaItem;
        this.newName = newName;
        this.renameResult = renameResult;
        this.activity = activity;
    }

    @Override
    public final z7.d_2 a(Object value, z7.d_2 continuation) {
        k8.m_2 renameResult = this.renameResult;
        MainActivity activity = this.activity;
        return new RenameCoroutine(this.mediaItem, this.newName, renameResult, activity, continuation);
    }

    @Override
    public final Object f(Object scope, Object continuation) {
        RenameCoroutine renameCoroutine = (RenameCoroutine) a((t8.v_2) scope, (z7.d_2) continuation);
        v7.k_2 unit = v7.k_2.a;
        renameCoroutine.k(unit);
        return unit;
    }

    @Override
    public final Object k(Object result) {
        c9.b_2.P(result);
        MediaItem mediaItem = this.mediaItem;
        String path = mediaItem.path;
        // The extension comes from the existing path and is kept for the new name.
        String extension = path.substring(r8.n_2.w0(6, path, ".") + 1);
        k8.i_2.d(extension, "substring(...)");
        long mediaId = mediaItem.mediaId;
        int updated = 0;
        k8.m_2 renameResult = this.renameResult;
        String baseName = this.newName;
        if (mediaId == -1) {
            String oldPath = mediaItem.path;
            File file = new File(oldPath);
            File parentFile = file.getParentFile();
            k8.i_2.e(baseName, "fileName");
            // A typed ".png" or ".jpg" ending is cut off, so "cat.png" leaves "cat". Any other
            // ending stays part of the name.
            if (r8.n_2.q0(baseName, ".png") || r8.n_2.q0(baseName, ".jpg")) {
                int dotIndex = r8.n_2.w0(6, baseName, ".");
                if (dotIndex != -1) {
                    baseName = baseName.substring(0, dotIndex);
                    k8.i_2.d(baseName, "substring(...)");
                }
            }
            String targetName = k5.i_2.d(baseName, ".", extension);
            File renamedFile = new File(parentFile, targetName);
            // renameTo reports failure by returning false. mediaItem.path changes only on success,
            // so after a failure it still points at the old file.
            if (file.renameTo(renamedFile)) {
                renameResult.o = 1;
                String absolutePath = renamedFile.getAbsolutePath();
                k8.i_2.e(absolutePath, "<set-?>");
                mediaItem.path = absolutePath;
            } else {
                renameResult.o = 0;
            }
        } else {
            // Above SDK 28 the extension is appended unless the name already ends with it. On 28
            // and lower the name is stored as typed.
            String displayName = Build.VERSION.SDK_INT > 28 && !r8.n_2.q0(baseName, ".".concat(extension)) ? k5.i_2.d(baseName, ".", extension) : baseName;
            Context context = this.activity;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MainActivity.mediaTitleColumn, displayName);
            Uri mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
            k8.i_2.d(mediaUri, "withAppendedId(...)");
            try {
                // Any exception is swallowed, which leaves updated at 0 and so reports failure.
                updated = context.getContentResolver().update(mediaUri, contentValues, null, null);
            } catch (Exception ignored) {
            }
            renameResult.o = updated;
        }
        return v7.k_2.a;
    }
}
