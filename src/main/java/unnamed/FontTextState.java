/*
 * Plain mutable fields with no logic; users set and clear the pending flag themselves.
 */
package unnamed;

import android.graphics.Typeface;

/** A text view's font state: the style, and the typeface of a font load still pending. */
public final class FontTextState {
    public boolean asyncFontPending;
    public Typeface fontTypeface;
    public int style;
}
