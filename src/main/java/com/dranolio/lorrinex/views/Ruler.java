/*
 * Implements a horizontally scrolling scale with ticks tickSpacing pixels apart, where the value
 * is read under a fixed center mark. Touches go to a GestureDetector. computeScroll follows the
 * OverScroller frame by frame and reports value changes to onVisibleValueChanged. When the
 * scroller stops with a snap pending, or a finger lifts unconsumed, onDraw runs a timed animation
 * that moves scrollX onto a tick. Scroll requests are queued in pendingActions and run after
 * onLayout clamps the scroll range.
 */
package com.dranolio.lorrinex.views;

import tasks.PendingTask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.WeakHashMap;

import ruler.RulerGestureListener;
import ruler.ScrollToValueTask;

import kotlin.collections.CollectionsKt;

public final class Ruler extends View {
    // actions queued until the next layout pass
    public final ArrayList pendingActions;
    public final GestureDetector gestureDetector;
    public int maxScroll;
    public int maxValue;
    public int minScroll;
    public int minValue;
    public final OverScroller scroller;
    public int snapDistance;
    public boolean snapPending;
    public final float snapDuration;
    public int snapStart;
    public boolean snapping;
    public long snapStartTime;
    public int bgColor;
    public int lastValue;
    public final int tickColor;
    public final Paint paint;
    public float[] ticks;
    public final boolean labelsVisible;
    public int tickSpacing;
    public int centerMarkWidth;
    public int decimals;
    public int scrollX;
    public int textSize;
    public int step;
    public int type;
    public float valueScale;
    public boolean dragging;
    public Function0 onSlideStart;
    public Function1 onVisibleValueChanged;
    public final int getType() {
        return this.type;
    }
    public final int getBgColor() {
        return this.bgColor;
    }
    public final Function0 getOnSlideStart() {
        return this.onSlideStart;
    }
    public final Function1 getOnVisibleValueChanged() {
        return this.onVisibleValueChanged;
    }
    /**
     * Gives the pixel length of the whole scale: min 0, max 100, step 1 and spacing 32 give 3200.
     * Integer division drops a partial last step.
     */
    private final int getTotalFrames() {
        return (this.maxValue - this.minValue)/this.step * this.tickSpacing;
    }
    /**
     * The range lets the first and last ticks reach about the middle of the view. With width 1080
     * and length 3200 it runs from -540 to 2660.
     */
    public final void clampScroll() {
        int measuredWidth = this.getMeasuredWidth();
        int totalFrames = this.getTotalFrames();
        this.minScroll = -measuredWidth/2;
        this.maxScroll = totalFrames - measuredWidth + measuredWidth/2;
        int scrollX = this.scrollX;
        if (scrollX > this.maxScroll) {
            this.scrollX = this.maxScroll;
        } else if (scrollX < this.minScroll) {
            this.scrollX = this.minScroll;
        }
        this.invalidate();
    }

    /**
     * Returns the scrollX that puts a value's tick, counted from minValue, under the middle. Value
     * 10 with step 1, spacing 32 and width 1080 gives 320 - 540 = -220. A value between steps
     * rounds down to a step.
     */
    public final int toScrollPosition(int value) {
        int middle = this.getMeasuredWidth() / 2;
        return value / this.step * this.tickSpacing - middle;
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        int markerWidth = this.centerMarkWidth;
        int tickSpacing = this.tickSpacing;
        OverScroller scroller = this.scroller;
        if (!scroller.computeScrollOffset()) {
            if (this.snapPending) {
                this.snapPending = false;
                int middle = this.getMeasuredWidth() / 2;
                int translatedMarkerCenter = this.scrollX + middle + markerWidth / 2;
                // Adding half the center mark before the integer division rounds to the nearest
                // tick while the mark and spacing are equal, as the constructor makes them. With
                // spacing 32, width 1080 and scrollX -200, 540 - 200 + 16 = 356, and 356 / 32
                // gives 11.
                int valueUnderMarker = translatedMarkerCenter / tickSpacing * this.step;
                int scrollPosition = this.toScrollPosition(valueUnderMarker);
                this.snapStart = this.scrollX;
                // The distance is stored as start minus target, so onDraw can subtract it scaled
                // by progress.
                this.snapDistance = this.snapStart - scrollPosition;
                this.snapping = true;
                this.snapStartTime = System.currentTimeMillis();
                this.invalidate();
            }
        } else {
            this.scrollX = this.scroller.getCurrX();
            int markerValue = this.getMeasuredWidth() / 2;
            markerValue = this.scrollX + markerValue;
            markerValue += markerWidth / 2;
            markerValue = markerValue / tickSpacing * this.step;
            // lastValue starts at -1, so it differs from any in-range first value.
            if (markerValue != this.lastValue) {
                this.lastValue = markerValue;
                Function1 listener = this.onVisibleValueChanged;
                if (listener != null) {
                    // Adds minValue back and applies valueScale: minValue 0, offset 15 and scale
                    // 10 report 1.5.
                    float value = (float)(minValue + markerValue) / this.valueScale;
                    listener.invoke(value);
                }
            }

            // Requests another frame so computeScroll runs again until the scroller finishes.
            postInvalidateOnAnimation();
        }
    }
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mw = getMeasuredWidth();
        int mh = getMeasuredHeight();
        int tickSpacing = this.tickSpacing;
        float[] ticks = this.ticks;
        if (ticks == null || ticks.length < 4 * ((mw / tickSpacing) + 1)) {
            // Sized at first draw and when wider, four floats per line; at most width/spacing plus 1
            // ticks fit across.
            this.ticks = new float[4 * ((mw / tickSpacing) + 1)];
        }
        int totalFrames = getTotalFrames();
        canvas.drawColor(bgColor);
        Paint p = this.paint;
        p.setColor(this.tickColor);
        p.setStyle(Paint.Style.FILL);
        p.setTextSize(this.textSize);
        p.setTextAlign(Paint.Align.CENTER);
        int tick = 0;
        // Scans every pixel column and places a tick wherever the scale position is a multiple of
        // tickSpacing within [0, total length]. Ticks are packed from slot 0 in screen order.
        for (int x = 0; x < mw; x++) {
            int border = scrollX + x;
            if (border >= 0 && border <= totalFrames && border % tickSpacing == 0) {
                int i = 4 * tick;
                this.ticks[i] = x;
                this.ticks[i + 1] = 0f;
                this.ticks[i + 2] = x;
                this.ticks[i + 3] = mh / 8.0f;
                int value = this.minValue + border / tickSpacing * this.step;
                if (labelsVisible) {
                    p.setColor(0xFFFFFFFF);
                } else {
                    p.setColor(0xFF444444);
                }
                String label;
                // With decimals 0 the label is the raw value, without valueScale. Otherwise value
                // 5 with scale 10 and one decimal prints 0.5.
                if (decimals == 0) {
                    label = String.valueOf(value);                            
                } else {
                    float scaledValue = value / this.valueScale;
                    String fmt2 = "%." + decimals + "f";
                    Locale locale = Locale.US;
                    label = String.format(locale, fmt2, Arrays.copyOf(new Object[]{Float.valueOf(scaledValue)}, 1));
                }
                float yt = mh / 2.0f + textSize / 4.0f;
                canvas.drawText(label, (float)x, yt, p);
                tick++;
            }
        }
        // Zeroes the unused slots so that lines from a previous frame with more ticks are not
        // drawn again.
        int maxTick = this.ticks.length/4;
        for (; tick < maxTick; tick++) {
            int i = 4*tick;
            this.ticks[i] = 0;
            this.ticks[i+1] = 0;
            this.ticks[i+2] = 0;
            this.ticks[i+3] = 0;
        }
        // Background Halbtransparenz festhalten:
        int color = bgColor;
        // Keeps the background RGB and forces the alpha to 0xCC. The two side panels then dim the
        // labels drawn beneath them, while a window as wide as the center mark stays clear.
        color &= 0x00FFFFFF;
        color |= 0xCC000000;
        // Leeren Bereich füllen:
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        float hm = mw/2.0f;
        float cmw = centerMarkWidth;
        float mhf = mh;
        canvas.drawRect(0, 0, hm - cmw/2, mhf, this.paint); // L    
        canvas.drawRect(hm + cmw/2, 0, mw, mhf, this.paint); // R        
        // Skalierung Zeichnen:
        p.setColor(this.tickColor & 0x00FFFFFF | 0x44000000);
        canvas.drawLines(this.ticks, p);
        // The fraction of snapDuration elapsed moves scrollX linearly from snapStart to the
        // target, and invalidate repeats until the fraction reaches 1. For example, with start
        // -205 and distance 15, after 0.125 s t is 0.5 and scrollX becomes -212.
        if (!this.snapping) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long startDiffSigned = currentTimeMillis - this.snapStartTime;
        float startDiff = ((float) startDiffSigned) / 1000;
        float t = startDiff / this.snapDuration;
        if (t >= (float) 1) {
            this.snapping = false;
            t = (float) 1;
        }
        this.scrollX = (int) (this.snapStart - this.snapDistance * t);
        this.invalidate();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.clampScroll();
        // Actions run after clampScroll, so they see this layout's measured width. They are taken
        // from the end, so the newest runs first, and each is removed before it runs.
        while (!this.pendingActions.isEmpty()) {
            Function0 task = (Function0) this.pendingActions.remove(CollectionsKt.getLastIndex(this.pendingActions));
            task.invoke();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        GestureDetector gd = this.gestureDetector;
        // An ACTION_UP (value 1) that the detector doesn't consume starts the same snap that ends
        // a scroll. Returning true keeps the rest of the gesture coming here.
        if (!gd.onTouchEvent(event) && event.getAction() == 1) {
            int middle = this.getMeasuredWidth() / 2;
            int translatedMarkerCenter = this.scrollX + middle + this.centerMarkWidth / 2;
            int valueUnderMarker = translatedMarkerCenter / this.tickSpacing * this.step;
            int scrollPosition = this.toScrollPosition(valueUnderMarker);
            this.snapStart = this.scrollX;
            this.snapDistance = this.snapStart - scrollPosition;
            this.snapping = true;
            this.snapStartTime = System.currentTimeMillis();
            this.invalidate();
        }
        return true;
    }
    /** The value under the center mark. */
    public final float getCurrentValue() {
        // lastValue holds the offset from minValue, so minValue 10, offset 5 and scale 10 give
        // 1.5. While lastValue is still -1, the result is (minValue - 1) / valueScale.
        return (this.minValue + this.lastValue) / this.valueScale;
    }

    public final void setCurrentValue(float value) {
        // Only queues the scroll, which runs in the next onLayout; nothing here requests a layout.
        ScrollToValueTask task = new ScrollToValueTask(value, this);
        this.pendingActions.add(task);
    }
    public final void setOnSlideStart(Function0 callback) {
        this.onSlideStart = callback;
    }
    public final void setOnVisibleValueChanged(Function1 callback) {
        this.onVisibleValueChanged = callback;
    }
    public final void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        this.invalidate();
    }
    public final void setType(int type) {
        this.type = type;
    }

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tickSpacing = 50;
        this.centerMarkWidth = 50;
        this.labelsVisible = true;
        this.lastValue = -1;
        this.textSize = 12;
        this.valueScale = 1.0f;
        this.decimals = 1;
        this.tickColor = -1;
        this.bgColor = -14342875;
        this.snapDuration = 0.25f;
        this.pendingActions = new ArrayList();
        this.gestureDetector = new GestureDetector(context, new RulerGestureListener(this));
        Paint newPaint = this.paint = new Paint();
        newPaint.setAntiAlias(true);
        this.scroller = new OverScroller(context);
        // The fixed 50 and 12 set above are replaced by density-scaled sizes: 32 dp for spacing
        // and mark, 12 dp for text.
        float density = context.getResources().getDisplayMetrics().density;
        this.tickSpacing = (int) (32.0f * density);
        density = context.getResources().getDisplayMetrics().density;
        this.centerMarkWidth = (int) (32.0f * density);
        density = context.getResources().getDisplayMetrics().density;
        this.textSize = (int) (density * 12.0f);
        // runs on the first layout pass
        this.pendingActions.add(new PendingTask(this, 14));
    }
    {
        // Instance initializers run before the constructor body, so step and maxValue default to 1
        // and 100 while minValue stays 0.
        this.step = 1;
        this.maxValue = 100;
    }
    public static final int defaultType;
    static {
        defaultType = 0;
    }
}
