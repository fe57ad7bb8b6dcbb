/*
 * The constructor ignores its context, and the class has no state or methods.
 */
package unnamed;

import android.content.Context;

/** Tints surfaces by elevation in dark themes, from context's theme. */
public final class ElevationOverlayProvider {
    public ElevationOverlayProvider(Context context) {
    }
}
