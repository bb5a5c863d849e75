/*
 * Runnable that hands a progress value to MainActivity.updateProgress when it runs; the value is
 * the one given to the constructor, not one read at run time.
 */
package app.lorrinex.handlers;

import com.dranolio.lorrinex.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every kind passes the stored progress value to updateProgress. Only kind 0 first passes the
 * activity to Intrinsics.checkNotNullParameter.
 */
public final class DeferredSelection implements Runnable {

    public final int kind;
    public final MainActivity activity;
    /**
     * Copied in as an int when the runnable is built, so later changes elsewhere do not reach it.
     */
    public final int progress;

    /**
     * The parameters come in the order activity, progress, kind, which is not the order of the
     * fields.
     */
    public DeferredSelection(MainActivity activity, int progress, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        int progress = this.progress;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.updateProgress(progress);
                return;
            case 1:
                mainActivity.updateProgress(progress);
                return;
            default:
                mainActivity.updateProgress(progress);
                return;
        }
    }
}
