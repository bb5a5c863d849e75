/*
 * Holds image picker state as a nullable path and two LiveData values, both starting at 0. Other
 * code in this package reads pickedImages as the current pick state.
 */
package app.actions;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePickerViewModel extends AndroidViewModel {
    /**
     * Null until it is assigned from outside this class. Readers in this package check it with
     * checkNotNull.
     */
    public String path;
    public final MutableLiveData pickedImages = new MutableLiveData(0);
    public final MutableLiveData statusMessage = new MutableLiveData(0);

    public ImagePickerViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }
}
