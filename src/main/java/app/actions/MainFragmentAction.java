/*
 * Packs several MainFragment callbacks into one Function0 whose invoke dispatches on a kind code,
 * so each call site passes a small object instead of a class of its own. Several branches launch
 * MainFragmentCoroutine in the fragment's lifecycle scope, each with its own kind, which ties that
 * work to the fragment's lifecycle. Branch 5 passes a branch 1 instance to exportImage as its
 * completion, so the saved toast and onSaveDone follow an export. Every branch returns Unit, as a
 * Kotlin Function0 caller expects.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.ui.fragments.MainFragment;

import app.lorrinex.handlers.ImageViewModel;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/* Action codes:
 * 0 = show the wait screen, then launch MainFragmentCoroutine with kind 2.
 * 1 = show the "saved" toast, then onSaveDone.
 * 2 = show the "saved" toast, then onSaveDoneShare.
 * 3 = launch MainFragmentCoroutine with kind 6.
 * 4 = launch MainFragmentCoroutine with kind 7.
 * 5 = export the image with kind 1 of this action as callback.
 * 6 = onSaveDone, then clear the saving and shared flags.
 * 7 = apply the zoom scale to the preview ball and refresh the preview.
 * 8 = setSaving(false), then finish the activity.
 * default = set the view model's counter to 1.
 */
public final class MainFragmentAction implements Function0<Object> {
    
    public final MainFragment fragment;
    
    /**
     * Any value outside 0 to 8 reaches the default branch.
     */
    public final int kind;
    
    public MainFragmentAction(final MainFragment fragment, final int kind) {
        super();
        this.fragment = fragment;
        this.kind = kind;
    }
    
    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                // The wait screen is shown before the coroutine is launched, so it is already
                // visible while coroutine kind 2 runs.
                MainActivity.showPleaseWaitScreen(fragment.getMainActivity());
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MainFragmentCoroutine(this.fragment, null, 2));
                break;
            }
            case 1: {
                final MainFragment fragment = this.fragment;
                final Context mainActivity = fragment.getMainActivity();
                String string = mainActivity.getString(R.string.saved);
                Toast toast = Toast.makeText(mainActivity, string, Toast.LENGTH_SHORT);
                // Gravity 48 is Gravity.TOP, so the toast sits 56 dp below the top edge, converted
                // to pixels for the current screen density.
                toast.setGravity(48, 0, UiUtils.dpToPx(mainActivity, 56));
                toast.show();
                fragment.onSaveDone();
                break;
            }
            case 2: {
                final MainFragment fragment2 = this.fragment;
                final Context mainActivity2 = fragment2.getMainActivity();
                String string2 = mainActivity2.getString(R.string.saved);
                Toast toast2 = Toast.makeText(mainActivity2, string2, Toast.LENGTH_SHORT);
                toast2.setGravity(48, 0, UiUtils.dpToPx(mainActivity2, 56));
                toast2.show();
                fragment2.onSaveDoneShare();
                break;
            }
            case 3: {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MainFragmentCoroutine(this.fragment, null, 6));
                break;
            }
            case 4: {
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MainFragmentCoroutine(this.fragment, null, 7));
                break;
            }
            case 5: {
                // Passes a new kind 1 action as the export callback, so the toast and onSaveDone
                // run only when the export calls back.
                this.fragment.getMainActivity().exportImage(new MainFragmentAction(this.fragment, 1));
                break;
            }
            case 6: {
                this.fragment.onSaveDone();
                // These flags are static on ImageViewModel, so clearing them here affects every
                // reader, not only this fragment.
                ImageViewModel.saving = false;
                ImageViewModel.wasShared = false;
                break;
            }
            case 7: {
                // The preview ball's scale is copied from the view model before refreshPreview, so
                // the redraw uses the current zoom.
                this.fragment.binding.previewBall.setScaleFactor(this.fragment.getMainActivity().getViewModel().zoomScale);
                this.fragment.refreshPreview();
                break;
            }
            case 8: {
                this.fragment.setSaving(false);
                this.fragment.getMainActivity().finish();
                break;
            }
            default: {
                // Sets the ToolViewModel counter to 1, and observers of its LiveData receive the
                // new value.
                final ToolViewModel vm = this.fragment.vm;
                vm.setCounter(1);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
