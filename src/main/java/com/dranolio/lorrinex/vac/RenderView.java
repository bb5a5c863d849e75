/*
 * Draws the view model's colorizer bitmap stretched into cropRect, an on-screen rectangle shared
 * through the activity's view model, and moves or scales that rectangle in response to gestures. A
 * tap starts a smoothstep animation between the fitted rectangle and a zoomed one, and onDraw
 * advances it each frame under LOCK, re-invalidating until it ends. Flings run through an
 * OverScroller that computeScroll polls, and drags pan the rectangle while keeping part of it on
 * screen. In blur mode, drags and touches go to a BrushController instead, and onDraw strokes its
 * brush outline over the image. Whenever the rectangle's size changes, zoomScale is recomputed and
 * onScaleFactorUpdated is called.
 */
package com.dranolio.lorrinex.vac;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.OverScroller;

import androidx.fragment.app.FragmentManager;
import app.drawing.BrushController;
import app.lorrinex.utils.UiUtils;
import app.gesture.RenderGestureListener;
import app.lorrinex.handlers.ImageViewModel;

import com.dranolio.lorrinex.MainActivity;
import com.dranolio.lorrinex.R;
import com.dranolio.lorrinex.ui.fragments.MainFragment;

import kotlin.jvm.functions.Function0;

public final class RenderView extends SurfaceView {

    public final MainActivity activity;
    public final OverScroller scroller;

    public final Paint paint = new Paint();

    /**
     * Pixels of the image, 20 dp converted, that panning and flinging keep inside the view on each
     * axis.
     */
    public final int margin;
    public final BrushController blurActions;
    public MainFragment mainFragment;

    /**
     * Static, so it is shared by every instance; onDraw holds it while it steps the animation and
     * draws.
     */
    public static final Object LOCK = new Object();

    /**
     * Set by startAnimation and cleared by animateStep once progress reaches 1; while it is true,
     * onDraw keeps requesting frames.
     */
    public boolean animating;
    /**
     * Time of the previous animation frame, used to derive each frame's dt in seconds.
     */
    public long lastFrameNanos;

    /**
     * The animation records only left, top and width, because animateStep derives height from the
     * image aspect ratio.
     */
    public float animStartLeft;
    public float animStartTop;
    public float animStartWidth;

    public float animTargetLeft;
    public float animTargetTop;
    public float animTargetWidth;

    public float animElapsed;

    /**
     * In seconds; startAnimation resets it to 0.25 on every call.
     */
    public float animDuration = 0.25f;

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cast requires the view to be created with a MainActivity context; any other context
        // throws ClassCastException.
        activity = (MainActivity) context;

        int controlPointSize = getContext().getResources().getDimensionPixelSize(R.dimen.control_point_size);
        margin = UiUtils.dpToPx(activity, 20);
        scroller = new OverScroller(activity);

        blurActions = new BrushController(activity, this);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        new RenderGestureListener(activity, this, this);

        // SurfaceView skips onDraw by default, so without this call nothing in onDraw would run.
        setWillNotDraw(false);
    }

    public float defaultScale = 1f;

    /**
     * Fits the image into half the view width at its aspect ratio, falls back to the full view
     * height when that is too tall, then centers it. Example: a 1000x800 view and a 400x300 image
     * give 500x375, offsets 250 and 212.5, and the rect (250, 212.5, 750, 587.5).
     */
    private RectF getCenteredDstRectF() {
        float imageAspectRatio = activity.getViewModel().bounds.width() / activity.getViewModel().bounds.height();

        float scaledWidth = getWidth() / 2f;
        float scaledHeight = scaledWidth / imageAspectRatio;
        if (scaledHeight > getHeight()) {
            scaledHeight = getHeight();
            scaledWidth = scaledHeight * imageAspectRatio;
        }

        float offsetX = (getWidth() - scaledWidth) / 2f;
        float offsetY = (getHeight() - scaledHeight) / 2f;

        return new RectF(offsetX, offsetY, offsetX + scaledWidth, offsetY + scaledHeight);
    }

    /**
     * Looks the fragment up from the view hierarchy once and caches it for later calls.
     */
    private MainFragment getMainFragment() {
        if (mainFragment != null) {
            return mainFragment;
        }

        return mainFragment = (MainFragment) FragmentManager.findFragment(this);
    }

    /**
     * zoomScale is displayed pixels per image pixel; in the example above it is 500 / 400 = 1.25.
     */
    public void fitToView() {
        activity.getViewModel().cropRect.set(getCenteredDstRectF());

        activity.getViewModel().zoomScale = activity.getViewModel().cropRect.width() / activity.getViewModel().bounds.width();

        if (onScaleFactorUpdated != null) {
            onScaleFactorUpdated.invoke();
        }
    }

    /**
     * Toggles the zoom. When every floored edge of cropRect matches the fitted rect and the tap
     * lies inside the image, the target is twice the view width with the tapped point at the view
     * center; otherwise the target is the fitted rect.
     */
    public void startAnimation(float x, float y) {
        // Stops any running animation and fling first, so neither keeps moving cropRect during the
        // new animation.
        animating = false;
        scroller.forceFinished(true);

        float imageAspectRatio = activity.getViewModel().bounds.width() / activity.getViewModel().bounds.height();

        boolean validPosition = activity.getViewModel().cropRect.contains(x, y);
        RectF targetRect = getCenteredDstRectF();
        RectF currentRect = activity.getViewModel().cropRect;
        // zoom in around the tapped point when the image sits at its fitted position
        if ((float) Math.floor(currentRect.left) == (float) Math.floor(targetRect.left)
                && (float) Math.floor(currentRect.top) == (float) Math.floor(targetRect.top)
                && (float) Math.floor(currentRect.right) == (float) Math.floor(targetRect.right)
                && (float) Math.floor(currentRect.bottom) == (float) Math.floor(targetRect.bottom) && validPosition) {
            // Example: view width 1000, image width 400, fitted zoomScale 1.25. A tap 100 px right
            // of cropRect.left is 80 image px, and 80 times scaleFactor 2000 / 400 = 5 gives 400.
            // rectLeft is then 500 - 400 = 100, so the tapped point lands at x = 500.
            float scaledWidth = getWidth() * 2;
            float scaledHeight = scaledWidth / imageAspectRatio;

            float scaleFactor = scaledWidth / activity.getViewModel().bounds.width();

            float offsetX = (x - activity.getViewModel().cropRect.left);
            float offsetY = (y - activity.getViewModel().cropRect.top);

            offsetX /= activity.getViewModel().zoomScale;
            offsetX *= scaleFactor;

            offsetY /= activity.getViewModel().zoomScale;
            offsetY *= scaleFactor;

            float minOffsetX = 0;
            float minOffsetY = 0;
            float maxOffsetX = getWidth() / 2;
            float maxOffsetY = getHeight() / 2;

            // Clamping only at zero means the zoomed rect's left and top never pass the view
            // center.
            if (offsetX < minOffsetX) offsetX = minOffsetX;
            if (offsetY < minOffsetY) offsetY = minOffsetY;

            float rectLeft = maxOffsetX - offsetX;
            float rectTop = maxOffsetY - offsetY;
            float rectRight = rectLeft + scaledWidth;
            float rectBottom = rectTop + scaledHeight;

            targetRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
        }

        animStartLeft = activity.getViewModel().cropRect.left;
        animStartTop = activity.getViewModel().cropRect.top;
        animStartWidth = activity.getViewModel().cropRect.width();

        animTargetLeft = targetRect.left;
        animTargetTop = targetRect.top;
        animTargetWidth = targetRect.width();

        animElapsed = 0f;
        animDuration = 0.25f;

        animating = true;
        // Baseline for the first frame's dt; invalidate then starts the onDraw-driven steps.
        lastFrameNanos = System.nanoTime();

        invalidate();
    }

    /**
     * Ignored in blur mode. The bounds let left range from -(width - margin) to viewWidth -
     * margin, so at least margin pixels stay visible.
     */
    public void fling(float velocityX, float velocityY) {
        if (getMainFragment().isBlurMode()) {
            return;
        }

        // interrupt ongoing animation
        scroller.forceFinished(true);

        scroller.fling(
            (int) activity.getViewModel().cropRect.left,
            (int) activity.getViewModel().cropRect.top,
            (int) velocityX,
            (int) velocityY,
            -(int) (activity.getViewModel().cropRect.width() - margin),
            getWidth() - margin,
            -(int) (activity.getViewModel().cropRect.height() - margin),
            getHeight() - margin
        );

        // Requests a frame so computeScroll starts polling the scroller.
        postInvalidateOnAnimation();
    }

    /**
     * Each frame moves cropRect's top-left to the scroller position while keeping its size. If
     * that position would leave less than 64 px of the image on screen on either axis, it stops
     * the fling without moving.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            float currentX = scroller.getCurrX();
            float currentY = scroller.getCurrY();

            // Right and bottom edges of the rect if it were placed at the new position.
            float checkWidth = currentX + activity.getViewModel().cropRect.width();
            float checkHeight = currentY + activity.getViewModel().cropRect.height();

            boolean stopX = currentX > getWidth() - 64 || checkWidth < 64;
            boolean stopY = currentY > getHeight() - 64 || checkHeight < 64;

            if (stopX || stopY) {
                scroller.forceFinished(true);
                invalidate();
                postInvalidateOnAnimation();
                return;
            }

            activity.getViewModel().cropRect.offsetTo(currentX, currentY);

            invalidate();
            postInvalidateOnAnimation();
        }
    }

    /**
     * In blur mode without premium, the drag moves the brush instead. Otherwise the new position
     * is clamped like a fling: with a view width of 1000, a margin of 60 and a rect width of 500,
     * left stays between -440 and 940.
     */
    public void pan(float incrementalOffsetX, float incrementalOffsetY) {
        if (getMainFragment().isBlurMode() && !ImageViewModel.premium) {
            blurActions.onDrag(incrementalOffsetX, incrementalOffsetY);
            return;
        }

        float nextLeft = activity.getViewModel().cropRect.left + incrementalOffsetX;
        float nextTop = activity.getViewModel().cropRect.top + incrementalOffsetY;

        activity.getViewModel().cropRect.offset(incrementalOffsetX, incrementalOffsetY);

        if (nextLeft > getWidth() - margin) nextLeft = getWidth() - margin;
        else if (nextLeft < -(activity.getViewModel().cropRect.width() - margin))
            nextLeft = -(activity.getViewModel().cropRect.width() - margin);

        if (nextTop > getHeight() - margin) nextTop = getHeight() - margin;
        else if (nextTop < -(activity.getViewModel().cropRect.height() - margin))
            nextTop = -(activity.getViewModel().cropRect.height() - margin);

        // The clamped position replaces the result of the unclamped offset above.
        activity.getViewModel().cropRect.offsetTo(nextLeft, nextTop);

        invalidate();
    }

    /**
     * Places the brush at the touch point; outside blur mode the touch does nothing here.
     */
    public void moveBlurCircle(float x, float y) {
        if (getMainFragment().isBlurMode()) {
            blurActions.onTouchDown(x, y);
        }
    }

    /**
     * With no stroke started or queued, the path is committed at once; otherwise the brush is
     * marked active and the wait screen is shown. Both branches set the two static flags.
     */
    public void finishBlurGesture(float tapX, float tapY) {
        if (getMainFragment().isBlurMode()) {
            BrushController blur = blurActions;
            if (!blur.strokeStarted && !blur.strokeQueued) {
                blur.commitPath();
            } else {
                blur.isActive = true;
                MainActivity.showPleaseWaitScreen(blur.activity);
            }

            ImageViewModel.saving = true;
            ImageViewModel.wasShared = true;
        }
    }

    /**
     * The touch-down plus zero drag record the end point with the brush before the same
     * commit-or-wait choice as finishBlurGesture.
     */
    public void endBlurGestureAt(float x, float y) {
        if (getMainFragment().isBlurMode()) {
            BrushController blur = blurActions;
            blur.onTouchDown(x, y);
            blur.onDrag(0f, 0f);
            if (!blur.strokeStarted && !blur.strokeQueued) {
                blur.commitPath();
            } else {
                blur.isActive = true;
                MainActivity.showPleaseWaitScreen(blur.activity);
            }

            ImageViewModel.saving = true;
            ImageViewModel.wasShared = true;
        }
    }
    /**
     * Called after fitToView and after every animation step, once zoomScale has been updated.
     */
    public Function0 onScaleFactorUpdated;
    /** The pinch pivot in image pixels. */
    public float pivotX;
    public float pivotY;
    public void setOnScaleFactorUpdated(Function0 listener) {
        this.onScaleFactorUpdated = listener;
    }

    public Function0 getOnScaleFactorUpdated() {
        return this.onScaleFactorUpdated;
    }

    /**
     * Clears the static premium flag. In blur mode, the brush outline shows only when the view
     * model's fitToScreen is set and the brush's fragment is also in blur mode.
     */
    public void refreshBlurVisibility() {
        ImageViewModel.premium = false;

        if (getMainFragment().isBlurMode()) {
            blurActions.invalidateOnMove = blurActions.activity.getViewModel().fitToScreen && blurActions.requireFragment().isBlurMode();
        }
    }

    /**
     * Hides the outline in blur mode, but always redraws.
     */
    public void hideBlur() {
        if (getMainFragment().isBlurMode()) {
            blurActions.invalidateOnMove = false;
        }

        invalidate();
    }

    /**
     * Progress is elapsed / duration capped at 1, and the capped step clears animating. Example: a
     * first dt of 1/60 s over 0.25 s gives t = 0.0667, which eases to about 0.0127.
     */
    public void animateStep(float dt) {
        animElapsed += dt;
        float t = animElapsed / animDuration;

        if (t >= 1f) {
            t = 1f;
            animating = false;
        }

        // smoothstep easing
        t = t * t * (3f - 2f * t);

        float left = animStartLeft + (animTargetLeft - animStartLeft) * t;
        float top = animStartTop + (animTargetTop - animStartTop) * t;
        float scaledWidth = animStartWidth + (animTargetWidth - animStartWidth) * t;
        // Height follows the image aspect ratio, so the bitmap is never stretched out of
        // proportion.
        float scaledHeight = (activity.getViewModel().bounds.height() / activity.getViewModel().bounds.width()) * scaledWidth;

        activity.getViewModel().cropRect.set(left, top, left + scaledWidth, top + scaledHeight);
        activity.getViewModel().zoomScale = activity.getViewModel().cropRect.width() / activity.getViewModel().bounds.width();

        if (onScaleFactorUpdated != null) {
            onScaleFactorUpdated.invoke();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        synchronized (LOCK) {
            if (animating) {
                long now = System.nanoTime();
                // Nanoseconds divided by 1e9 give seconds.
                float dt = (now - lastFrameNanos) / 1_000_000_000f;
                lastFrameNanos = System.nanoTime();

                animateStep(dt);
                // Keeps frames coming; after the final step animating is false, so requests stop.
                invalidate();
            }

            canvas.drawColor(activity.backgroundColor);

            // Until a colorizer exists, only the background is drawn.
            if (activity.getViewModel().colorizer != null) {
                // A null source rect draws the whole bitmap scaled into cropRect.
                canvas.drawBitmap(activity.getViewModel().colorizer.colorBuffer, null, activity.getViewModel().cropRect, paint);

                if (blurActions.invalidateOnMove) {
                    PointF pointOffset = blurActions.pointOffset;

                    float imageX = pointOffset.x;
                    float imageY = pointOffset.y;

                    // Radius is half the brush scale, clamped to 1..64 for the extra term.
                    // Example: scale 40 gives radius 20, and with brightnessFactor 0.5 and
                    // zoomScale 1.25 the drawn radius is (20 * 0.5 + 20) * 1.25 = 37.5.
                    float radius = blurActions.scale / 2f;
                    float clampedRadius = radius > 64f ? 64f : radius;
                    if (clampedRadius < 1f) clampedRadius = 1f;

                    float scale = clampedRadius * ImageViewModel.brightnessFactor + radius;
                    scale *= activity.getViewModel().zoomScale;

                    // A black circle with a cyan one offset by a pixel keeps the outline visible
                    // on both light and dark pixels.
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2f);
                    paint.setColor(Color.BLACK);
                    canvas.drawCircle(imageX, imageY, scale, paint);
                    paint.setColor(Color.CYAN);
                    canvas.drawCircle(imageX + 1, imageY + 1, scale, paint);
                }
            }
        }
    }

    /**
     * Fits the image only while cropRect is empty, so later layouts keep the user's pan and zoom.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (activity.getViewModel().cropRect.isEmpty()) {
            fitToView();
            invalidate();
        }
    }

}
