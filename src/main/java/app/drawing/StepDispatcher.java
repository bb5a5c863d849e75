package app.drawing;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import kotlin.jvm.internal.Intrinsics;
import n7.a0_2;
import p2.n_2;
import p2.o_2;
import p2.p_2;

/**
 * action picks the n_2 call made by a(): 4, 5, 6 and 7 go to a, e, g and b, and every other value
 * goes to c. onComplete() ignores the task.
 */
public final class StepDispatcher implements OnCompleteListener, a0_2, o_2 {
    public final int action;

    public StepDispatcher(int action) {
        this.action = action;
    }

    @Override
    public void a(n_2 info, p_2 coordinates, boolean end) {
        switch (this.action) {
            case 4:
                info.a(coordinates);
                return;
            case 5:
                info.e(coordinates);
                return;
            case 6:
                info.g(coordinates);
                return;
            case 7:
                info.b();
                return;
            default:
                info.c();
                return;
        }
    }

    @Override
    public void onComplete(Task it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }
}
