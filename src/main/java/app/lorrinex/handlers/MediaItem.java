/*
 * Describes a picture either by MediaStore id or by file path and builds the URIs used to open or
 * share it; an id other than -1 always takes precedence over the path.
 */
package app.lorrinex.handlers;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.lorrinex.utils.FileUtils;
import com.dranolio.lorrinex.MainActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItem {
    /**
     * -1 marks an item with no MediaStore row, so the path is used instead.
     */
    public long mediaId;
    public String path;
    public boolean pending;
    public String mimeType;
    public String title;

    public final Uri getMediaUri() {
        Uri externalUri;
        if (this.mediaId != -1L) {
            // Appends the id to the external images collection URI.
            externalUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.mediaId);
        } else {
            externalUri = Uri.fromFile(new File(this.path));
            Intrinsics.checkNotNullExpressionValue(externalUri, "fromFile(...)");
        }

        return externalUri;
    }

    /**
     * MediaStore items use their content URI. A path-only file accepted by FileUtils.fileExists gets a file URI
     * on API 23 and below, otherwise a FileProvider URI.
     */
    public final Uri resolveShareUri(MainActivity activity) {
        if (this.mediaId != -1L) {
            return this.getMediaUri();
        }
        if (FileUtils.fileExists(activity, new File(this.path))) {
            if (FileUtils.fileExists(activity, new File(this.path))) {
                if (Build.VERSION.SDK_INT <= 23) {
                    Uri fileUri = Uri.fromFile(new File(this.path));
                    Intrinsics.checkNotNull(fileUri);
                    return fileUri;
                }
                Uri shareUri;
                try {
                    // A FileProvider failure, such as a path outside the configured roots, falls
                    // back to getMediaUri, which in this case yields a file URI.
                    shareUri = FileProvider.getUriForFile(activity, "com.dranolio.lorrinex.provider", new File(this.path));
                } catch (Exception exception) {
                    shareUri = this.getMediaUri();
                }
                return shareUri;
            }
            return this.getMediaUri();
        }
        // A file that fails the existence check still gets a file URI rather than null.
        return this.getMediaUri();
    }
}
