/*
 * Each has flag records on its own whether its value was supplied, independent of whether that
 * value is null.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * A tint to apply to a drawable: a colour list and a blend mode, each present or not.
 */
public final class DrawableTint {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintList;
    public boolean hasTintMode;
}
