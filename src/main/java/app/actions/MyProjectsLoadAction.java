/*
 * Starts ProjectsCopyCoroutine in MyProjectsFragment's lifecycle scope while the wait screen is
 * shown. Kind 0 first marks one project as selected. The coroutine is created with no parent
 * continuation, and launching it in the lifecycle scope cancels it when the fragment's lifecycle
 * ends.
 */
package app.actions;

import androidx.lifecycle.LifecycleOwnerKt;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/* Action codes:
 * 0 = mark the project at the view model's index as selected, then show the wait screen and launch ProjectsCopyCoroutine.
 * default = show the wait screen and launch ProjectsCopyCoroutine.
 */
public final class MyProjectsLoadAction implements Function0<Object> {
    
    public final MyProjectsFragment fragment;
    
    public final int kind;
    
    public MyProjectsLoadAction(final MyProjectsFragment fragment, final int kind) {
        super();
        this.fragment = fragment;
        this.kind = kind;
    }
    
    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                // The view model's index is used as a position in the adapter's current list, so
                // it must be in range or get throws. The flag is set on the shared item object
                // before the coroutine is launched.
                this.fragment.getAdapter().getCurrentList().get(this.fragment.viewModel.index).selected = true;
                MainActivity.showPleaseWaitScreen(this.fragment.getMainActivity());
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProjectsCopyCoroutine(this.fragment, null));
                break;
            }
            default: {
                MainActivity.showPleaseWaitScreen(this.fragment.getMainActivity());
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.fragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProjectsCopyCoroutine(this.fragment, null));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
