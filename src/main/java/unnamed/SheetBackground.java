/*
 * Drawable behind a bottom sheet whose drawing settings live in a SheetBackgroundState created in
 * the constructor. It reports translucent opacity and does not request a redraw when its state set
 * changes.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** The shape drawable behind a bottom sheet (also a button's background layers). */
public class SheetBackground extends Drawable implements ShapeAppearanceDrawable {
    public SheetBackgroundState state;
    public boolean dirty;

    public SheetBackground(ShapeAppearanceModel shape) {
        state = new SheetBackgroundState();
    }

    /** Recomputes the shadow for the state's elevation; this stand-in draws none. */
    public void updateElevation() {
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        // Returning false tells the framework the state change did not alter the appearance, so no
        // redraw follows.
        return false;
    }

    @Override
    public void setShapeAppearanceModel(ShapeAppearanceModel shape) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT tells the framework that some pixels may be partly transparent, so content
        // below is still drawn.
        return PixelFormat.TRANSLUCENT;
    }

    public void invalidateSelf() {
    }
}
