/*
 * Two shared, zero-length attribute arrays held as public static finals.
 */
package unnamed;

/** Attribute arrays read with obtainStyledAttributes. */
public final class Styleables {
    public static final int[] textViewAttrs = {};
    public static final int[] textAppearance = {};
}
