/*
 * Draws a circular progress ring in two modes. In determinate mode it strokes a track circle,
 * draws an arc clockwise from the right-hand side with a sweep proportional to a 0 to 100 progress
 * value, and prints the percentage centered. In indeterminate mode, the default, it animates an
 * arc from the wall clock on a 1500 ms cycle and calls invalidate from onDraw so frames keep
 * coming. onLayout sets the bounds and text size from the width, and the constructor reads colors
 * and stroke width from theme attributes.
 */
package com.dranolio.lorrinex.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.lorrinex.handlers.ThemeAttrs;

import java.util.Arrays;
import java.util.Locale;

public final class ProgressCircle extends View {
	
	public final RectF bounds;
	public int progress;
	public int progressColor;
	public final Paint paint;
	public float strokeWidth;
	public boolean indeterminate;
	public boolean reverse;
	public boolean wrapped;
	public int textColor;
	public int trackColor;
	
	public final int getProgress() {
		return this.progress;
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		boolean indeterminate = this.indeterminate;
		int progressColor = this.progressColor;
		int trackColor = this.trackColor;
		float strokeWidth = this.strokeWidth;
		RectF bounds = this.bounds;
		Paint paint = this.paint;
		if (!indeterminate) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(trackColor);
			canvas.drawOval(bounds, paint);
			// Progress maps linearly to degrees, so 25 gives a 90-degree sweep.
			float swipeAngle = this.progress / 100.0f * 360;
			paint.setColor(progressColor);
			canvas.drawArc(bounds, 0.0f, swipeAngle, false, paint);
			paint.setColor(this.textColor);
			paint.setStyle(Paint.Style.FILL);
			String kx = String.format(Locale.US, "%d%%", Arrays.copyOf(new Object[]{Integer.valueOf(this.progress)}, 1));
            // The baseline sits 0.4 text sizes below the center, so the digits appear vertically
            // centered in the ring.
            canvas.drawText(kx, bounds.centerX(), bounds.centerY() + (paint.getTextSize() * 0.4f), paint);
		}
		else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(trackColor);
			canvas.drawOval(bounds, paint);			
			float time = (System.currentTimeMillis() % 1500);
			// flip the sweep direction once per 1500 ms cycle
			if ((!this.wrapped) && (time < 750)) {
				this.wrapped = true;
				this.reverse = !this.reverse;
			}
			if ((this.wrapped) && (time > 750)) {
				this.wrapped = false;
			}
			float t = time / 1500.0f;
			// angle eases from 0 toward 720 over each cycle. At t 0.5 it is about 509, giving start
			// 509 and sweep 105, or start and sweep about 255 when reversed.
			float angle = 2 * ((((float) Math.sin(t * Math.PI/2.0f)) * 360.0f));
			// At the end of a cycle the unreversed sweep shrinks to 0 and the reversed sweep
			// reaches 360. These match the next cycle's values at t 0 (0 and 360), so the arc
			// doesn't jump when the direction flips.
			float swipeAngle = this.reverse ? (angle - ((angle/2))) : 360 - ((angle-((angle/2))));
			paint.setColor(progressColor);
			canvas.drawArc(bounds, this.reverse ? angle/2 : angle, swipeAngle, false, paint);
			invalidate();
		}
	}
	
	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		// The radius comes from the width alone and leaves a full strokeWidth of room, so the
		// stroke's outer edge ends half a stroke inside. Width 200 with stroke 16 gives radius 84
		// and text size 50.
		float radius = centerX - this.strokeWidth;
		float textSize = 0.5f * centerX;
		Paint paint = this.paint;
		paint.setTextSize(textSize);
		float cy = centerY;
		this.bounds.set(centerX - radius, cy - radius, (centerX + radius), (cy + radius));
	}
	
	public final boolean isIndeterminate() {
		return this.indeterminate;
	}

	public final void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		invalidate();
	}	
	public final void setProgress(int i) {
		this.progress = i;
		invalidate();
	}
	
	public ProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.strokeWidth = 16;
		this.trackColor = -12303292;
		this.progressColor = -16724737;
		this.textColor = -16724737;
		this.bounds = new RectF();
		this.paint = new Paint();
		this.indeterminate = true;
		Resources.Theme theme = context.getTheme();
		// Indices 0, 1, 2 and 4 are positions in ThemeAttrs.attrs, and the constructor defaults
		// apply when the theme leaves one unset. The finally block recycles the array even if a
		// read throws.
		TypedArray a = theme.obtainStyledAttributes(attrs, ThemeAttrs.attrs, 0, 0);
		try {
			this.progressColor = a.getInteger(2, -16724737);
			this.trackColor = a.getInteger(0,- 12303292);
			this.textColor = a.getInteger(4, -16724737);
			this.strokeWidth = a.getDimensionPixelSize(1, 4 * 3);
		} 
		finally {
			a.recycle();
		}
		// This text size lasts only until onLayout replaces it with a quarter of the width.
		this.paint.setTextSize(4 * 3);
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.paint.setTextAlign(Paint.Align.CENTER);
	}

	
}
