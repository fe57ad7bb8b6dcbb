/*
 * Holds a TextView, a typeface and a style so that setTypeface can be deferred, for example by
 * posting this Runnable to a Handler; run applies exactly those three values.
 */
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

/** Sets typeface with style on view. */
public final class ApplyTypefaceRunnable implements Runnable {
    public final TextView view;
    public final Typeface typeface;
    public final int style;

    public ApplyTypefaceRunnable(TextView view, Typeface typeface, int style) {
        this.view = view;
        this.typeface = typeface;
        this.style = style;
    }

    @Override
    public void run() {
        view.setTypeface(typeface, style);
    }
}
