package app.lorrinex.handlers;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment;

import app.actions.ActivityFragment;
import app.db.project.ProjectEntity;
import kotlin.jvm.internal.Intrinsics;

/**
 * One callback type whose behaviour is picked by kind. target and extra hold the values captured
 * for that kind, and the argument of invoke is the value passed in at call time.
 */
public final class ActionLambda implements kotlin.jvm.functions.Function1 {

    public final int kind;
    public final Object target;
    public final Object extra;

    public ActionLambda(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object argument) {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object extra = this.extra;
        Object target = this.target;
        // Kind 0 launches a coroutine with a title, and any other kind renames a project.
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) extra;
                String title = (String) argument;
                int screenWidth = MainActivity.screenWidth;
                Intrinsics.checkNotNullParameter(title, "title");
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendJob(mainActivity, callback, title, null, 4));
                return unit;
            default:
                ProjectEntity projectEntity = (ProjectEntity) target;
                ActivityFragment myProjectsFragment = (MyProjectsFragment) extra;
                String newName = (String) argument;
                Intrinsics.checkNotNullParameter(newName, "title");
                // The listed entity keeps its old name until the reloaded list replaces it, so the
                // list sees the change and rebinds the row.
                MainActivity.showPleaseWaitScreen(myProjectsFragment.getMainActivity());
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(myProjectsFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SuspendJob(myProjectsFragment, projectEntity, newName, null, 6));
                return unit;
        }
    }
}
