/*
 * Asks the activity for permission to read images on behalf of one of two fragments, chosen by
 * kind. Kind 0 casts the fragment to ImagePickerFragment and any other kind casts it to
 * MainFragment. Both then pass selectedType as the request code to MainActivity.requestPermission.
 * The permission name depends on the Android API level the app is running on.
 */
package app.actions;

import android.os.Build;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.ui.fragments.ImagePickerFragment;
import com.dranolio.lorrinex.ui.fragments.MainFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionRequester implements Function0 {
    public final int kind;
    public final ActivityFragment fragment;
    /**
     * Passed unchanged as the request code to requestPermission.
     */
    public final int selectedType;

    public PermissionRequester(ActivityFragment fragment, int selectedType, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.selectedType = selectedType;
    }

    @Override
    public final Object invoke() {
        String str;
        switch (this.kind) {
            case 0: {
                // A fragment whose type does not match the kind throws ClassCastException here.
                ImagePickerFragment imagePickerFragment = (ImagePickerFragment) this.fragment;
                int requestCode = this.selectedType;
                Intrinsics.checkNotNullParameter(imagePickerFragment, "this$0");
                MainActivity mainActivity = imagePickerFragment.getMainActivity();
                // At API level TIRAMISU and above, image access uses READ_MEDIA_IMAGES; lower
                // levels ask for READ_EXTERNAL_STORAGE. The default branch below applies the same
                // rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    str = "android.permission.READ_MEDIA_IMAGES";
                } else {
                    str = "android.permission.READ_EXTERNAL_STORAGE";
                }
                mainActivity.requestPermission(requestCode, str);
                break;
            }
            default: {
                MainFragment mainFragment = (MainFragment) this.fragment;
                int requestCode = this.selectedType;
                Intrinsics.checkNotNullParameter(mainFragment, "this$0");
                MainActivity mainActivity = mainFragment.getMainActivity();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    str = "android.permission.READ_MEDIA_IMAGES";
                } else {
                    str = "android.permission.READ_EXTERNAL_STORAGE";
                }
                mainActivity.requestPermission(requestCode, str);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
