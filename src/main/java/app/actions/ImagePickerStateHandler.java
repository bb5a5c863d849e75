/*
 * Reacts to integer status values for an ImagePickerFragment. Kind 0 handles a pick-state code: 1
 * dims the progress layout and shows the wait screen; 2 resets the session and puts pickedImages
 * back to 0; 3 passes the view model's path to the activity's view model and clears the fragment
 * cache. Any other code, including null, restores full opacity and hides the wait screen. Every
 * other kind treats the value as progress and passes it to MainActivity.updateProgress, but only
 * while pickedImages holds 1.
 */
package app.actions;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.ui.fragments.ImagePickerFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import databinding.FragmentImagePickerBinding;

public final class ImagePickerStateHandler implements Function1 {
    public final int kind;
    public final ImagePickerFragment fragment;

    public ImagePickerStateHandler(ImagePickerFragment imagePickerFragment, int kind) {
        this.kind = kind;
        this.fragment = imagePickerFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        Integer num = (Integer) obj;
        int kind = this.kind;
        ImagePickerFragment imagePickerFragment = this.fragment;
        switch (kind) {
            default:
                Intrinsics.checkNotNullParameter(imagePickerFragment, "this$0");
                ImagePickerViewModel imagePickerViewModel = imagePickerFragment.viewModel;
                if (imagePickerViewModel != null) {
                    // Progress is gated on pickedImages, not on the incoming value, so it is
                    // ignored unless the pick state is exactly 1. A null pick state also skips it.
                    Integer pickState = (Integer) imagePickerViewModel.pickedImages.getValue();
                    if (pickState != null && pickState.intValue() == 1) {
                        MainActivity mainActivity = imagePickerFragment.getMainActivity();
                        // A null progress value throws here, because the null check runs only
                        // after the pick-state check has passed.
                        Intrinsics.checkNotNull(num);
                        mainActivity.updateProgress(num.intValue());
                    }
                } else {
                    // Throws the uninitialized-property exception named "vm" when the fragment's
                    // viewModel has not been assigned.
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                break;
            case 0:
                // Branch order: 1 is tested first, then any value other than 2 moves on to the
                // test for 3. The final else below therefore handles 2.
                if (num != null && num.intValue() == 1) {
                    FragmentImagePickerBinding binding = imagePickerFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    binding.progressLayout.setAlpha(0.3f);
                    MainActivity.showPleaseWaitScreen(imagePickerFragment.getMainActivity());
                } else if (num == null || num.intValue() != 2) {
                    if (num == null || num.intValue() != 3) {
                        FragmentImagePickerBinding binding = imagePickerFragment.binding;
                        Intrinsics.checkNotNull(binding);
                        binding.progressLayout.setAlpha(1.0f);
                        imagePickerFragment.getMainActivity().hidePleaseWaitScreen();
                    } else {
                        ImagePickerViewModel viewModel = imagePickerFragment.viewModel;
                        if (viewModel != null) {
                            String path = viewModel.path;
                            // A null path throws here, before any activity state is changed.
                            Intrinsics.checkNotNull(path);
                            imagePickerFragment.getMainActivity().restoreSession = false;
                            imagePickerFragment.getMainActivity().getViewModel().currentPath = path;
                            imagePickerFragment.clearCache();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("vm");
                            throw null;
                        }
                    }
                } else {
                    imagePickerFragment.getMainActivity().resetSession();
                    ImagePickerViewModel viewModel = imagePickerFragment.viewModel;
                    if (viewModel != null) {
                        // Returns pickedImages to 0, the same value ImagePickerViewModel starts
                        // with.
                        viewModel.pickedImages.setValue(0);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    }
                }
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
