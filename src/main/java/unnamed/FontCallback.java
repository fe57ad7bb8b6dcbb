/*
 * Two outcomes are reported: a loaded Typeface, or a failure that carries no detail.
 */
package unnamed;

import android.graphics.Typeface;

/** Hears, on the main thread, how loading a font resource ended. */
public interface FontCallback {
    void onRetrieved(Typeface typeface);

    void onFailure();
}
