package app.lorrinex.handlers;

/**
 * Lookups index into this array, so the order of these ids must not change.
 */
public abstract class ThemeAttrs {
    // Attribute resource ids of a styleable
    public static final int[] attrs = new int[]
    {
        2130968706,
        2130968808,
        2130969136,
        2130969412,
        2130969906
    };
}
