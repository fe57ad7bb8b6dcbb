/*
 * A Runnable that delivers a typeface to its FontCallback when run, so the delivery can be posted
 * to whichever thread runs it.
 */
package unnamed;

import android.graphics.Typeface;

/** Hands a loaded typeface to its callback when run (kind 12, the only kind). */
public final class PostedCallback implements Runnable {
    public final FontCallback callback;
    public final Typeface typeface;

    /**
     * kind is not kept; only the callback and the typeface are used.
     */
    public PostedCallback(FontCallback callback, int kind, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public final void run() {
        callback.onRetrieved(typeface);
    }
}
