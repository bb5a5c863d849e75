/*
 * Holds a card view and its rounded background. setShadowPadding stores the four paddings in
 * shadowPadding in left, top, right, bottom order, and that array is allocated once and
 * overwritten on every call.
 */
package cardshadow;

import androidx.cardview.widget.CardView;

import roundrect.RoundRectBackground;

/** A card whose shadow padding follows its rounded background. */
public final class CardShadowHost {
    public RoundRectBackground background;
    public CardView cardView;
    public final int[] shadowPadding = new int[4];

    public void setShadowPadding(int left, int top, int right, int bottom) {
        shadowPadding[0] = left;
        shadowPadding[1] = top;
        shadowPadding[2] = right;
        shadowPadding[3] = bottom;
    }
}
