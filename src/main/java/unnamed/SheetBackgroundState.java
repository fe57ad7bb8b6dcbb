/*
 * Mutable settings a SheetBackground draws from: interpolation, elevation, overlay provider and
 * stroke.
 */
package unnamed;

import android.content.res.ColorStateList;

/** The drawing state of a SheetBackground. */
public final class SheetBackgroundState {
    public float interpolation;
    public ElevationOverlayProvider overlayProvider;
    public float strokeWidth;
    public ColorStateList strokeColor;
    public float elevation;
}
