/*
 * Turns a list of images into one system delete request: their content URIs go to
 * MediaStore.createDeleteRequest, and the request's IntentSender is published on the view model
 * for the fragment to launch. An empty list or a system below API 30 does nothing.
 */
package tasks;

import android.app.PendingIntent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import com.dranolio.lorrinex.ui.fragments.MyImagesFragment;

import java.util.ArrayList;

import app.actions.MediaImagesViewModel;
import app.lorrinex.handlers.MediaItem;

/**
 * Kind 2: asks the system to delete these MediaStore images (API 30+); the request goes to the
 * view model's deleteRequest, which the fragment launches.
 */
public final class DeleteBatch {
    private final ArrayList<MediaItem> items;
    private final MyImagesFragment fragment;

    public DeleteBatch(ArrayList<MediaItem> items, int kind, MyImagesFragment fragment) {
        this.items = items;
        this.fragment = fragment;
    }

    public void execute() {
        // The version check must stay here, because request calls a method that exists only from
        // API 30.
        if (items.isEmpty() || Build.VERSION.SDK_INT < 30) {
            return;
        }
        request();
    }

    @RequiresApi(30)
    private void request() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : items) {
            uris.add(item.getMediaUri());
        }
        MediaImagesViewModel vm = fragment.viewModel;
        PendingIntent request = MediaStore.createDeleteRequest(vm.getApplication().getContentResolver(), uris);
        vm.queryOffset = 0;
        // LiveData.setValue must run on the main thread, so execute must be called there.
        vm.deleteRequest.setValue(request.getIntentSender());
    }
}
