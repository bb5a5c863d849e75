/*
 * Draws a two-layer dot preview: a black filled disc whose radius adds a glow radius to half the
 * path thickness, and on top a disc in the chosen color softened by a blur mask. The thickness and
 * scale setters rebuild the blur through updateBlur before asking for a redraw, so onDraw only
 * reads the precomputed scaledRadius and blurFilter. Both circles share one Paint, and its mask
 * filter is cleared after each draw.
 */
package com.dranolio.lorrinex.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.lorrinex.handlers.ImageViewModel;
import app.lorrinex.utils.UiUtils;

public final class PreviewBall extends View {
    public BlurMaskFilter blurFilter;
    public int color;
    public final RectF bounds;
    public float pathThickness;
    public final Paint paint;
    public float scaleFactor;
    public float scaledRadius;
    public final int margin;

    /**
     * Multiplies the clamped half-thickness by ImageViewModel.brightnessFactor to get
     * scaledRadius, then by scaleFactor to get the blur radius. With thickness 10, a brightness
     * factor of 1 and scale 2, half is 5, scaledRadius is 5 and the blur radius is 10. If the blur
     * radius is not positive, blurFilter keeps its previous value, which starts as null.
     */
    public final void updateBlur() {
        float f = ImageViewModel.brightnessFactor;
        float f2 = this.pathThickness / 2;
        // glow radius: half the path thickness, clamped to [1, 64]
        if (f2 > 64) f2 = 64;
        if (f2 < 1) f2 = 1;
        this.scaledRadius = f2 * f;
        f = this.scaledRadius * this.scaleFactor;        
        if (f > 0) {
            this.blurFilter = new BlurMaskFilter(f, BlurMaskFilter.Blur.NORMAL);
        }        
    }
    
    public final int getColor() {
        return this.color;
    }

    public final float getPathThickness() {
        return this.pathThickness;
    }

    public final float getScaleFactor() {
        return this.scaleFactor;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The outer radius covers the colored disc plus the glow. With thickness 10, scaledRadius
        // 5 and scale 2 it is 20 before the margin, and the inner disc's radius is 10.
        float f = (this.pathThickness/2 + this.scaledRadius) * this.scaleFactor;
        // both circles are drawn inset by the margin
        int m = this.margin;
        float hw = getWidth() / 2.0f;
        float hh = getHeight() / 2.0f; 
        Paint.Style fill = Paint.Style.FILL;
        Paint p = this.paint;
        p.setStyle(fill);
        p.setColor(0xff000000);
        canvas.drawCircle(hw, hh, f - m, p);
        
        f = (this.pathThickness/2) * this.scaleFactor;
        p.setMaskFilter(this.blurFilter);
        p.setColor(this.color);
        canvas.drawCircle(hw, hh, f - m, p);
        
        // Paint für nächsten Betrieb zurücksetzen:
        p.setMaskFilter(null);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        float radius = centerX - this.pathThickness;
        float textSize = 0.5f * centerX;
        Paint paint = this.paint;
        paint.setTextSize(textSize);
        float cy = centerY;
        this.bounds.set(centerX - radius, cy - radius, centerX + radius, cy + radius);
    }

    public final void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public final void setPathThickness(float pathThickness) {
        this.pathThickness = pathThickness;
        updateBlur();        
        invalidate();
    }

    public final void setScaleFactor(float scaleFactor) {        
        this.scaleFactor = scaleFactor;
        updateBlur();
        invalidate();
    }
    
	{
		// These defaults give a 1-pixel path, no scaling and a color of -1, which is opaque white
		// as ARGB. Instance initializers run before the constructor body.
		this.bounds = new RectF();
		this.paint = new Paint();
		this.pathThickness = 1.0f;
		this.scaleFactor = 1.0f;
		this.color = -1;
		this.scaledRadius = 1.0f;
	}    
    
    public PreviewBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context ctx = getContext();
        this.margin = UiUtils.dpToPx(ctx, 2);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }    
}
