package app.lorrinex.handlers;

import androidx.lifecycle.l0_2;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.ui.fragments.MyProjectsFragment;
import com.google.android.gms.internal.ads.i1_2;

import java.util.Iterator;

import app.actions.ActivityFragment;
import l1.k0_2;
import app.db.project.ProjectEntity;

/**
 * One callback type whose behaviour is picked by kind. target and extra hold the values captured
 * for that kind, and the argument of g is the value passed in at call time.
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
    public final Object g(Object argument) {
        int kind = this.kind;
        l1.h result = null;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object extra = this.extra;
        Object target = this.target;
        // Kind 0 launches a coroutine with a title, kind 1 fills in navigation options, kind 2
        // maps a back stack entry, and any other kind renames a project.
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) extra;
                String title = (String) argument;
                int screenWidth = MainActivity.screenWidth;
                k8.i_2.e(title, "title");
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new l0_2(mainActivity, callback, title, null, 4));
                return unit;
            case 1:
                l1.v_2 destination = (l1.v_2) target;
                o1.h controller = ((l1.y_2) extra).b;
                l1.b0_2 builder = (l1.b0_2) argument;
                k8.i_2.e(builder, "$this$navOptions");
                i1_2 anim = builder.a;
                // Both fields of builder.a are zeroed before any pop-up target is chosen, so they
                // stay zero on every path out of this case.
                anim.a = 0;
                anim.b = 0;
                if (destination instanceof l1.w_2) {
                    int ignored = l1.v_2.t;
                    Iterator iterator = c9.b_2.x(destination).iterator();
                    l1.v_2 parent;
                    l1.v_2 current;
                    // Pop up to the graph's start unless the current destination's parent is in this hierarchy
                    do {
                        if (!iterator.hasNext()) {
                            int ignoredGraph = l1.w_2.v;
                            builder.d = com.bumptech.glide.c_2.y(controller.g()).p.p;
                            builder.e = true;
                            return unit;
                        }
                        parent = (l1.v_2) iterator.next();
                        current = controller.f();
                    } while (!k8.i_2.a(parent, current != null ? current.q : null));
                }
                return unit;
            case 2:
                k0_2 navigator = (k0_2) target;
                l1.a0_2 navOptions = (l1.a0_2) extra;
                l1.h entry = (l1.h) argument;
                k8.i_2.e(entry, "backStackEntry");
                o1.c_2 entryState = entry.v;
                l1.v_2 entryDestination = entry.p;
                if (entryDestination == null) {
                    entryDestination = null;
                }
                if (entryDestination != null) {
                    l1.v_2 navigated = navigator.c(entryDestination, entryState.a(), navOptions);
                    if (navigated != null) {
                        // Returns the same entry when the navigator kept its destination, or a new
                        // entry for the destination it chose. Returns null when the entry has no
                        // destination or the navigator returns null.
                        result = navigated.equals(entryDestination) ? entry : navigator.b().b(navigated, navigated.a(entryState.a()));
                    }
                }
                return result;
            default:
                ProjectEntity projectEntity = (ProjectEntity) target;
                ActivityFragment myProjectsFragment = (MyProjectsFragment) extra;
                String newName = (String) argument;
                k8.i_2.e(newName, "title");
                // The entity is renamed in memory before the wait screen shows and the coroutine
                // stores the name, so anything holding this object sees the new name at once.
                projectEntity.name = newName;
                MainActivity.showPleaseWaitScreen(myProjectsFragment.getMainActivity());
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(myProjectsFragment), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new l0_2(myProjectsFragment, projectEntity, newName, null, 6));
                return unit;
        }
    }
}
