/*
 * Turns touch input on the render view into brush strokes on the image. onTouchDown() starts a new
 * BrushPath and resets the tracking points. onDrag() accumulates screen movement, maps it into
 * image pixels and, once the finger has moved far enough, launches DragStrokeCoroutine for the
 * first step and afterwards only marks a stroke as queued. commitPath() freezes the path's points,
 * pushes it onto the activity's undo history and, for a PathUndoState result, shows a wait screen
 * and runs MultiTaskCoroutine on it.
 */
package app.drawing;

import android.graphics.Point;
import android.graphics.PointF;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.ui.fragments.MainFragment;
import com.dranolio.lorrinex.vac.RenderView;

import app.lorrinex.handlers.ImageViewModel;
import app.lorrinex.handlers.Pixmap;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import app.midanor.MultiTaskCoroutine;
import undo.PathUndoState;
import actions.HistoryItem;

public final class BrushController {
    public final MainActivity activity;
    public BrushPath currentPath;
    public MainFragment fragment;
    public boolean invalidateOnMove;
    public final RenderView renderView;
    /**
     * Brush size in image pixels, taken from activity.getMinZoom() at touch down; it also widens
     * the accepted area in onDrag().
     */
    public float scale;
    public final Point startPoint = new Point();
    public boolean strokeQueued;
    public boolean strokeStarted;
    public final Point currentPoint = new Point();
    public final PointF pointOffset = new PointF();
    public boolean isActive;

    public BrushController(MainActivity mainActivity, RenderView renderView) {
        Intrinsics.checkNotNullParameter(mainActivity, "activity");
        this.activity = mainActivity;
        this.renderView = renderView;
    }

    public final void commitPath() {
        HistoryItem pushUndoStateMainActivity;
        if (this.currentPath != null) {
            BrushPath path = this.currentPath;
            if (path.points.size() > 0) {
                BrushPath path2 = this.currentPath;
                Intrinsics.checkNotNull(path2);
                ArrayList setPixels = path2.points;
                // The point list is copied into a float array and then emptied, so a committed
                // path keeps only the frozen array.
                path2.pointArray = kotlin.collections.CollectionsKt.toFloatArray(setPixels);
                setPixels.clear();
                BrushPath path3 = this.currentPath;
                Intrinsics.checkNotNull(path3);
                MainActivity pushUndoStateMainActivity2 = this.activity;
                pushUndoStateMainActivity = pushUndoStateMainActivity2.pushUndoState(new PathUndoState(pushUndoStateMainActivity2, path3));
                requireFragment().onUndoStackChanged();
                // The wait screen and background work start only when pushUndoState() returns a
                // PathUndoState; any other return value ends the commit after the undo-stack
                // refresh above.
                if (pushUndoStateMainActivity instanceof PathUndoState) {
                    MainActivity startMultiTaskMainActivity = this.activity;
                    MainActivity.showPleaseWaitScreen(startMultiTaskMainActivity);
                    kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(requireFragment()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MultiTaskCoroutine(this, (PathUndoState) pushUndoStateMainActivity, null, 6));
                }
            }
        }
        // Cleared in every case, including an empty or missing path, so onDrag() stops drawing
        // until the next onTouchDown().
        this.currentPath = null;
    }

    public final MainFragment requireFragment() {
        MainFragment viewModel;
        if (this.fragment == null) {
            // FragmentManager.findFragment walks up from the view and throws if no fragment owns
            // it; the cast assumes that fragment is a MainFragment.
            viewModel = (MainFragment) androidx.fragment.app.FragmentManager.findFragment(this.renderView);
            this.fragment = viewModel;
        } else {
            viewModel = this.fragment;
            Intrinsics.checkNotNull(viewModel);
        }
        return viewModel;
    }

    public final void onDrag(float deltaX, float deltaY) {
        this.pointOffset.offset(deltaX, deltaY);
        BrushPath brushPath = this.currentPath;
        if (brushPath == null) {
            return;
        }
        // Screen to image space: subtract the crop origin, divide by zoom, then truncate. For
        // example x 300, crop left 100 and zoom 2 give image x 100.
        float scaledX = (this.pointOffset.x - this.activity.getViewModel().cropRect.left) / this.activity.getViewModel().zoomScale;

        int offsetX = (int) scaledX;
        float scaledY = (this.pointOffset.y - this.activity.getViewModel().cropRect.top) / this.activity.getViewModel().zoomScale;

        int offsetY = (int) scaledY;
        this.currentPoint.set(offsetX, offsetY);
        int circularValue = (int) this.scale;

        // Only react while the touch stays within the image, widened by the brush size
        Pixmap cachedPixmap = ImageViewModel.cachedBitmap;
        if (cachedPixmap == null) {
            return;
        }
        // With a brush size of 10, x is accepted from -10 up to width + 9, so strokes can start
        // just outside the image edge.
        int padding = -circularValue;
        if (offsetX < padding || offsetX >= cachedPixmap.original.getWidth() + circularValue || offsetY < padding) {
            return;
        }
        Pixmap cachedPixmap2 = ImageViewModel.cachedBitmap;
        Intrinsics.checkNotNull(cachedPixmap2);
        if (offsetY < cachedPixmap2.original.getHeight() + circularValue) {
            // The minimum step is marginPx in screen pixels converted to image pixels; 40 px at
            // zoom 2 means a move of more than 20 image pixels.
            int delta = (int) (MainActivity.marginPx / this.activity.getViewModel().zoomScale);

            float distance = (float) Math.hypot((float) (this.currentPoint.x - this.startPoint.x), (float) (this.currentPoint.y - this.startPoint.y));
            if (distance > delta) {
                // Only the first qualifying move launches the coroutine; later ones set
                // strokeQueued instead of launching another.
                if (!this.strokeStarted) {
                    this.strokeStarted = true;
                    kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(requireFragment()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DragStrokeCoroutine(this, offsetX, offsetY, null));
                } else {
                    this.strokeQueued = true;
                }

                boolean state = this.activity.shouldDisableRubber;
                if (state) {
                    MainFragment fragment = requireFragment();
                    fragment.getMainActivity().shouldDisableRubber = false;
                    fragment.refreshToolButtons();
                }

                this.startPoint.set(this.currentPoint.x, this.currentPoint.y);
                return;
            }
            if (this.invalidateOnMove) {
                this.renderView.invalidate();
            }
        }
    }

    public final void onTouchDown(float x, float y) {
        this.scale = this.activity.getMinZoom();
        this.pointOffset.set(x, y);
        // A point far outside the image, so the first drag is normally far enough from it to count
        // as a stroke step.
        this.startPoint.set(-1024, -1024);
        this.currentPath = new BrushPath(this.scale, ImageViewModel.brightnessFactor, requireFragment().getCurrentMode() == 1);
    }
}
