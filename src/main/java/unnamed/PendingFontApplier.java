/*
 * Applies a typeface that arrives later to a TextView held only weakly, so a collected view is
 * skipped. applyTypeface adjusts the weight, stores the face in the shared FontTextState and sets
 * it on the view, but only while that state still marks an async font as pending.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class PendingFontApplier {
    public final FontTextState fontState;
    public final int weight;
    public final int style;
    public final WeakReference viewRef;

    public PendingFontApplier(FontTextState fontState, int weight, int style, WeakReference viewRef) {
        this.fontState = fontState;
        this.weight = weight;
        this.style = style;
        this.viewRef = viewRef;
    }

    public final void postCallback() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DeferredTask());
    }

    public final void applyTypeface(Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 28) {
            int weight = this.weight;
            // A weight of -1 leaves the typeface as given; otherwise the weight and the italic bit
            // of style are built in, on API 28 and up only.
            if (weight != -1) {
                boolean italic = (this.style & Typeface.ITALIC) != 0;
                typeface = Typeface.create(typeface, weight, italic);
            }
        }

        FontTextState state = this.fontState;
        if (!state.asyncFontPending) {
            return;
        }

        state.fontTypeface = typeface;
        TextView view = (TextView)this.viewRef.get();
        if (view != null) {
            WeakHashMap viewMap = ViewCompatState.viewMap;
            int textStyle = state.style;
            // An attached view gets the change posted to its own queue; a detached view is set
            // directly.
            if (view.isAttachedToWindow()) {
                view.post(new ApplyTypefaceRunnable(view, typeface, textStyle));
            } else {
                view.setTypeface(typeface, textStyle);
            }
        }

    }

}
