/*
 * Receives activity results for ImagePickerFragment and feeds one image into the picker's view
 * model. Kind 0 expects a Uri and ignores null. Any other kind expects a Boolean and builds a file
 * URI from FileUtils.cameraPhotoPath. Both paths wrap the single URI in a list and launch a
 * MultiTaskCoroutine on the view model's scope. Both throw if the fragment's viewModel is
 * unassigned.
 */
package app.actions;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import app.lorrinex.utils.FileUtils;
import com.dranolio.lorrinex.ui.fragments.ImagePickerFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import app.midanor.MultiTaskCoroutine;

public final class UriResultCallback<O> implements ActivityResultCallback<O> {
    public final int kind;
    public final ImagePickerFragment fragment;

    public UriResultCallback(ImagePickerFragment imagePickerFragment, int kind) {
        this.kind = kind;
        this.fragment = imagePickerFragment;
    }

    @Override
    public final void onActivityResult(O obj) {
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) obj;
                if (uri != null) {
                    // A one-element list, because the coroutine takes a list of URIs.
                    ArrayList arrayList = new ArrayList(1);
                    arrayList.add(uri);
                    ImagePickerViewModel viewModel = this.fragment.viewModel;
                    if (viewModel != null) {
                        // Runs in viewModelScope, so the work is cancelled only when the view
                        // model is cleared, not when the fragment's view goes away.
                        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MultiTaskCoroutine(viewModel, arrayList, null, 8));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                } else {
                    return;
                }
            default:
                // Only a true result continues. The path is read from FileUtils.cameraPhotoPath, and if it is null the
                // result is dropped.
                if (((Boolean) obj).booleanValue()) {
                    String photoPath = FileUtils.cameraPhotoPath;
                    if (photoPath != null) {
                        ImagePickerFragment pickerFragment = this.fragment;
                        Uri createFileUri = pickerFragment.createFileUri(photoPath);
                        ArrayList arrayList = new ArrayList(1);
                        arrayList.add(createFileUri);
                        ImagePickerViewModel viewModel = pickerFragment.viewModel;
                        if (viewModel != null) {
                            // Same launch as kind 0, with the file URI in place of the picked one.
                            kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MultiTaskCoroutine(viewModel, arrayList, null, 8));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("vm");
                            throw null;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
