/*
 * Loads device images and keeps them current. The first call to loadImages registers one
 * MediaStore content observer, whose change events go to an ActionHandler built on this view
 * model. Every call then launches a background coroutine on the default dispatcher. onCleared
 * unregisters the observer when the view model is destroyed.
 */
package app.actions;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import com.dranolio.lorrinex.MainActivity;

import app.lorrinex.handlers.MediaItem;
import dialogs.BackgroundTaskCoroutine;
import kotlin.jvm.internal.Intrinsics;
import app.midanor.ActionHandler;

public final class MediaImagesViewModel extends AndroidViewModel {
    /**
     * Columns requested from MediaStore: row id, size, display name and the file data path.
     */
    public static final String[] PROJECTION = {"_id", "_size", MainActivity.DISPLAY_NAME_COLUMN, "_data"};
    public String filter = "";
    public MediaStoreObserver contentObserver;
    public final MutableLiveData deleteRequest = new MutableLiveData();
    public MutableLiveData images;
    public MediaItem loader;
    public int queryOffset;
    public final MutableLiveData status = new MutableLiveData();
    public String searchQuery;

    public MediaImagesViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }

    @Override
    public final void onCleared() {
        // Unregisters only when loadImages has registered an observer.
        if (this.contentObserver != null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            MediaStoreObserver mediaStoreObserver = this.contentObserver;
            Intrinsics.checkNotNull(mediaStoreObserver);
            contentResolver.unregisterContentObserver(mediaStoreObserver);
        }
    }

    public final void loadImages() {
        // This null check stops repeated loadImages calls from registering a second observer.
        if (this.contentObserver == null) {
            ContentResolver contentResolver = getApplication().getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
            ActionHandler changeListener = new ActionHandler(this, 9);
            // Looper.myLooper returns null on a thread without a looper, and the check then
            // throws. loadImages must therefore be called from a looper thread such as the main
            // thread.
            Looper looper = Looper.myLooper();
            Intrinsics.checkNotNull(looper);
            Handler handler = new Handler(looper);
            MediaStoreObserver mediaStoreObserver = new MediaStoreObserver(changeListener, handler);
            // true requests notifications for descendant URIs as well, so changes to individual
            // image rows are reported too.
            contentResolver.registerContentObserver(uri, true, mediaStoreObserver);
            this.contentObserver = mediaStoreObserver;
        }
        // The coroutine is bound to viewModelScope on Dispatchers.Default, so it is cancelled when
        // the view model is cleared.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlinx.coroutines.Dispatchers.getDefault(), kotlinx.coroutines.CoroutineStart.DEFAULT, new BackgroundTaskCoroutine(this, null, 2));
    }
}
