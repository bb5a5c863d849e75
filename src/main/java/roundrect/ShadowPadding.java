/*
 * For rounded corners, adds the share of the corner radius that the corner leaves uncovered, 1 −
 * cos 45°, about 0.293.
 */
package roundrect;

/** The room a card's shadow needs on each side. */
public final class ShadowPadding {
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    private ShadowPadding() {
    }

    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        // Vertically the shadow counts 1.5 times. With shadow 4 and radius 10 this gives 6 + 2.93
        // = 8.93 with corners and 6 without.
        return addPaddingForCorners ? (float) (maxShadowSize * 1.5f + (1 - COS_45) * cornerRadius) : maxShadowSize * 1.5f;
    }

    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        return addPaddingForCorners ? (float) (maxShadowSize + (1 - COS_45) * cornerRadius) : maxShadowSize;
    }
}
