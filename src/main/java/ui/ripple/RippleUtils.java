/*
 * Builds a RippleDrawable whose color comes from the theme's colorControlHighlight and whose
 * bounds are a white oval inset by spread on each side.
 */
package ui.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;

import androidx.core.app.ActivityCompat;

import app.lorrinex.utils.UiUtils;
import com.dranolio.lorrinex.R;

public abstract class RippleUtils {
    public static Drawable createRipple(Context context, int spread) {
        return buildRipple(context, spread);
    }

    private static Drawable buildRipple(Context context, int spread) {
        GradientDrawable maskDrawable = new GradientDrawable();
        // Only the mask's opaque area matters, so the white fill simply marks the whole oval.
        maskDrawable.setColor(Color.WHITE);
        maskDrawable.setShape(GradientDrawable.OVAL);
        
        // spread is applied equally to all four sides, so a larger value shrinks the oval.
        InsetDrawable maskInset = new InsetDrawable(maskDrawable, spread, spread, spread, spread);

        ColorStateList fallbackState = ColorStateList.valueOf(Color.TRANSPARENT);
        
        TypedValue highlightValue = UiUtils.resolveThemeAttribute(context, R.attr.colorControlHighlight);
        ColorStateList rippleColors = null;
        
        if (highlightValue != null) {
            // A resource id is resolved as a color state list; otherwise the raw color stored in
            // data is used.
            if (highlightValue.resourceId != 0) {
                rippleColors = ActivityCompat.getColorStateList(context, highlightValue.resourceId);
            } else {
                rippleColors = ColorStateList.valueOf(highlightValue.data);
            }
        }

        // Falls back to transparent, so no ripple is visible.
        if (rippleColors == null) {
            rippleColors = fallbackState;
        }

        // Null content means the drawable shows only the ripple, with no background.
        return new RippleDrawable(rippleColors, null, maskInset);
    }
}
