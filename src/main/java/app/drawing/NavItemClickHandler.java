/*
 * Serves two unrelated callbacks that share one pair of constructor arguments. As a
 * navigation-view listener it navigates the NavController to the tapped menu item with default
 * animations, reports whether that item was reached, and on success closes the enclosing drawer or
 * hides a bottom sheet. As a Task listener it takes a finished task's result and either completes
 * at once or starts PlayCoreDialogWrapperActivity with a result receiver tied to a new task.
 */
package app.drawing;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.ActivityNavigator;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavOptions;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import app.lorrinex.utils.FileUtils;
import kotlin.jvm.internal.Intrinsics;
import q7.ReviewFlowHost;

/**
 * Holds two untyped references; the interface method that runs decides the casts.
 * onNavigationItemSelected() expects a NavController and a NavigationView, onComplete() expects two
 * ReviewFlowHost instances.
 */
public final class NavItemClickHandler
        implements OnCompleteListener, NavigationView.OnNavigationItemSelectedListener {
    public final Object primary;
    public final Object secondary;

    public NavItemClickHandler(Object obj, Object obj2) {
        this.primary = obj;
        this.secondary = obj2;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int enterAnim;
        int exitAnim;
        int popEnterAnim;
        int popExitAnim;
        NavController navController = (NavController) this.primary;
        NavigationView navigationView = (NavigationView) this.secondary;
        Intrinsics.checkNotNullParameter(menuItem, "item");
        // The current destination and its parent graph must both exist, or checkNotNull throws
        // before any navigation happens.
        NavDestination currentDestination = navController.getCurrentDestination();
        Intrinsics.checkNotNull(currentDestination);
        NavGraph graph = currentDestination.getParent();
        Intrinsics.checkNotNull(graph);
        // An activity destination for this item id gets the R.anim resources; any other
        // destination gets the R.animator ones.
        if (graph.findNode(menuItem.getItemId()) instanceof ActivityNavigator.Destination) {
            enterAnim = R.anim.nav_default_enter_anim;
            exitAnim = R.anim.nav_default_exit_anim;
            popEnterAnim = R.anim.nav_default_pop_enter_anim;
            popExitAnim = R.anim.nav_default_pop_exit_anim;
        } else {
            enterAnim = R.animator.nav_default_enter_anim;
            exitAnim = R.animator.nav_default_exit_anim;
            popEnterAnim = R.animator.nav_default_pop_enter_anim;
            popExitAnim = R.animator.nav_default_pop_exit_anim;
        }
        // 196608 is 0x30000, bits 16 and 17 of the item order. With both clear, navigation pops up
        // to the graph's start destination and saves state; otherwise popUpToId is -1 and nothing
        // is saved.
        int orderFlags = menuItem.getOrder() & 196608;
        boolean handled = true;
        int popUpToId;
        boolean saveState;
        // Orders 0 or 100 leave both flag bits clear and pop to the start destination; order 65536
        // sets bit 16 and skips that.
        if (orderFlags == 0) {
            popUpToId = NavGraph.Companion.findStartDestination(navController.getGraph()).getId();
            saveState = true;
        } else {
            popUpToId = -1;
            saveState = false;
        }
        // Positional options: launch single top and restore state are on, popping up to popUpToId
        // is not inclusive, and saveState decides whether popped entries keep their state; the
        // four animation ids follow.
        NavOptions navOptions = new NavOptions(true, true, popUpToId, false, saveState, enterAnim, exitAnim, popEnterAnim, popExitAnim);
        try {
            // navigate() throws IllegalArgumentException when the id cannot be reached from the
            // current destination; that case is logged and reported as not handled.
            navController.navigate(menuItem.getItemId(), null, navOptions);
            NavDestination newDestination = navController.getCurrentDestination();
            // The click counts as handled only if a current destination exists after navigating
            // and FileUtils.matchDestination accepts it for this item id.
            if (newDestination == null || !FileUtils.matchDestination(menuItem.getItemId(), newDestination)) {
                handled = false;
            }
        } catch (IllegalArgumentException e2) {
            Log.i("NavigationUI",
                    new StringBuilder("Ignoring onNavDestinationSelected for MenuItem ")
                    .append(NavDestination.Companion.getDisplayName(navController.getContext(), menuItem.getItemId()))
                    .append(" as it cannot be found from the current destination ").append(navController.getCurrentDestination()).toString(), e2);
            handled = false;
        }
        // Only a handled click closes the enclosing drawer or, failing that, hides the bottom
        // sheet.
        if (handled) {
            ViewParent parent = navigationView.getParent();
            // A drawer parent takes priority; the bottom sheet is searched for only when the view
            // is not directly inside a DrawerLayout.
            if (parent instanceof DrawerLayout) {
                ((DrawerLayout) parent).close();
            } else {
                BottomSheetBehavior behavior = FileUtils.findBottomSheetBehavior(navigationView);
                if (behavior != null) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        }
        return handled;
    }

    @Override
    public void onComplete(Task task) {
        // primary supplies the Handler for the result receiver, and secondary supplies the host,
        // cast to MainActivity, that starts the activity.
        ReviewFlowHost bundle = (ReviewFlowHost) this.primary;
        ReviewFlowHost importHandlerImpl = (ReviewFlowHost) this.secondary;
        Intrinsics.checkNotNullParameter(task, "task");
        // A failed task does nothing, so no flow starts and no listener is attached.
        if (task.isSuccessful()) {
            q7.b_2 reviewInfo = (q7.b_2) task.getResult();
            MainActivity mainActivity = (MainActivity) importHandlerImpl.host;
            q7.c_2 reviewInfoImpl = (q7.c_2) reviewInfo;
            Task flowTask;
            // When the result's p flag is set, no activity starts and flowTask is a task already
            // completed with null.
            if (reviewInfoImpl.p) {
                flowTask = Tasks.forResult(null);
            } else {
                Intent intent = new Intent(mainActivity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfoImpl.o);
                // The current decor view's system UI visibility flags are passed as window_flags.
                intent.putExtra("window_flags", mainActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
                TaskCompletionSource completionSource = new TaskCompletionSource();
                Handler handler = (Handler) bundle.handler;
                // The receiver gets both the Handler and completionSource, and completionSource's
                // task becomes flowTask.
                intent.putExtra("result_receiver", new q7.d_2(handler, completionSource));
                mainActivity.startActivity(intent);
                flowTask = completionSource.getTask();
            }
            // StepDispatcher(0).onComplete does nothing beyond checking its argument, so the flow's outcome
            // is discarded.
            flowTask.addOnCompleteListener(new StepDispatcher(0));
        }
    }
}
