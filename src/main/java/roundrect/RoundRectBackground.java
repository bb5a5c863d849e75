/*
 * A ColorDrawable that carries four public settings for its owner; updateBounds re-applies the
 * current bounds when given null and takes the given bounds otherwise.
 */
package roundrect;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

/** A card's rounded background: its corner radius and shadow padding. */
public final class RoundRectBackground extends ColorDrawable {
    public float radius;
    public float padding;
    public boolean insetForPadding;
    public boolean insetForRadius;

    public void updateBounds(Rect bounds) {
        setBounds(bounds == null ? getBounds() : bounds);
    }
}
