package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws a progress indicator of spec for drawable. */
public abstract class IndicatorPainter {
    public final IndicatorSpec spec;
    public AnimatedVisibilityDrawable drawable;

    public IndicatorPainter(IndicatorSpec spec) {
        this.spec = spec;
    }

    public abstract void adjustCanvas(Canvas canvas, Rect bounds, float growFraction);

    public abstract void fillTrack(Canvas canvas, Paint paint);

    public abstract void fillIndicator(Canvas canvas, Paint paint, float start, float end, int color);

    public abstract int getPreferredHeight();

    public abstract int getPreferredWidth();
}
