/*
 * Suspend lambda that renames one MediaItem, choosing from its mediaId between a rename on disk
 * and an update of the MediaStore display-name column, and reports the outcome through a shared
 * IntRef. create copies all four captured values into a new instance, and invoke runs the body at
 * once.
 */
package app.lorrinex.handlers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.dranolio.lorrinex.MainActivity;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

/**
 * Renames one media item. A plain file is renamed on disk; renameResult.element becomes 1 on success
 * and 0 on failure. A MediaStore item has its title column updated, and renameResult.element gets
 * the number of rows changed.
 */
public final class RenameCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final MediaItem mediaItem;
    public final String newName;
    /**
     * Written once per run, whichever branch is taken.
     */
    public final kotlin.jvm.internal.Ref.IntRef renameResult;
    public final MainActivity activity;

    public RenameCoroutine(MediaItem mediaItem, String newName, kotlin.jvm.internal.Ref.IntRef renameResult, MainActivity activity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.mediaItem = mediaItem;
        this.newName = newName;
        this.renameResult = renameResult;
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        kotlin.jvm.internal.Ref.IntRef renameResult = this.renameResult;
        MainActivity activity = this.activity;
        return new RenameCoroutine(this.mediaItem, this.newName, renameResult, activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        RenameCoroutine renameCoroutine = (RenameCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        renameCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        MediaItem mediaItem = this.mediaItem;
        String path = mediaItem.path;
        // The extension comes from the current path after its last dot, e.g. "/a/b/pic.jpg" gives
        // "jpg".
        String extension = path.substring(path.lastIndexOf(".") + 1);
        Intrinsics.checkNotNullExpressionValue(extension, "substring(...)");
        long mediaId = mediaItem.mediaId;
        int updated = 0;
        kotlin.jvm.internal.Ref.IntRef renameResult = this.renameResult;
        String baseName = this.newName;
        if (mediaId == -1) {
            String oldPath = mediaItem.path;
            File file = new File(oldPath);
            File parentFile = file.getParentFile();
            Intrinsics.checkNotNullParameter(baseName, "fileName");
            // A typed .png or .jpg suffix is dropped and the file's own extension is added back,
            // e.g. "cat.png" typed for a .jpg file becomes "cat.jpg".
            if (baseName.endsWith(".png") || baseName.endsWith(".jpg")) {
                int dotIndex = baseName.lastIndexOf(".");
                if (dotIndex != -1) {
                    baseName = baseName.substring(0, dotIndex);
                    Intrinsics.checkNotNullExpressionValue(baseName, "substring(...)");
                }
            }
            String targetName = baseName + "." + extension;
            File renamedFile = new File(parentFile, targetName);
            // On success the item's path is set to the new absolute path, so later work on this
            // MediaItem finds the renamed file.
            if (file.renameTo(renamedFile)) {
                renameResult.element = 1;
                String absolutePath = renamedFile.getAbsolutePath();
                Intrinsics.checkNotNullParameter(absolutePath, "<set-?>");
                mediaItem.path = absolutePath;
            } else {
                renameResult.element = 0;
            }
        } else {
            // Above API level 28 the extension is added to the display name unless it is already
            // there, e.g. "cat" becomes "cat.jpg"; on 28 and below the name is stored exactly as
            // typed.
            String displayName = Build.VERSION.SDK_INT > 28 && !baseName.endsWith(".".concat(extension)) ? baseName + "." + extension : baseName;
            Context context = this.activity;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MainActivity.DISPLAY_NAME_COLUMN, displayName);
            Uri mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
            Intrinsics.checkNotNullExpressionValue(mediaUri, "withAppendedId(...)");
            // A thrown update leaves updated at 0, so the caller sees zero rows changed instead of
            // an exception.
            try {
                updated = context.getContentResolver().update(mediaUri, contentValues, null, null);
            } catch (Exception ignored) {
            }
            renameResult.element = updated;
        }
        return kotlin.Unit.INSTANCE;
    }
}
