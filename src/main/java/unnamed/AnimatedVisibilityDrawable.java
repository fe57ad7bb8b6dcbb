/*
 * Base drawable for indicators that can animate in and out, with one shared Paint for color
 * filtering and the alpha kept in totalAlpha. Its defaults describe a fully grown, idle drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A drawable that animates when it is shown or hidden. */
public abstract class AnimatedVisibilityDrawable extends Drawable {
    public final Context context;
    public final Paint paint = new Paint();
    public AnimatorDurationScaleProvider scaleProvider = new AnimatorDurationScaleProvider();
    public int totalAlpha = 255;

    public AnimatedVisibilityDrawable(Context context, IndicatorSpec spec) {
        this.context = context;
    }

    public float getGrowFraction() {
        return 1.0f;
    }

    public boolean isShowing() {
        return false;
    }

    public boolean isHiding() {
        return false;
    }

    /**
     * Running means showing or hiding; with both defaults false it stays false until a subclass
     * overrides them.
     */
    public boolean isRunning() {
        return isShowing() || isHiding();
    }

    /**
     * animate is ignored here; the change goes straight to Drawable.setVisible, which reports
     * whether visibility changed.
     */
    public boolean setVisibleInternal(boolean visible, boolean restart, boolean animate) {
        return super.setVisible(visible, restart);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is stored rather than applied to the paint, and invalidateSelf asks for a redraw.
        totalAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
