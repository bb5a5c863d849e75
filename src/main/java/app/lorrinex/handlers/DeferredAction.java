/*
 * Runnable that carries out one deferred MainActivity action chosen by kind: 0 hides the
 * please-wait screen, 1 navigates back to the home destination, and any other value shows the save
 * dialog.
 */
package app.lorrinex.handlers;

import app.lorrinex.utils.FileUtils;
import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.R;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredAction implements Runnable {

    /**
     * Only 0 and 1 are matched explicitly; every other value falls through to the save dialog.
     */
    public final int kind;
    public final MainActivity activity;

    public DeferredAction(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.hidePleaseWaitScreen();
                return;
            case 1:
                // With inclusive set to false, destination_home itself stays on the stack and
                // becomes the visible screen.
                androidx.navigation.NavController controller = FileUtils.findNavController(mainActivity);
                // Pops back to destination_home when it is on the stack. Otherwise nothing
                // else happens.
                if (controller.popBackStack(R.id.destination_home, false, false)) {
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.showSaveDialog();
                return;
        }
    }
}
