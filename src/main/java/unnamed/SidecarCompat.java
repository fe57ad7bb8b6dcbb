/*
 * Sidecar probe for a context; isAvailable always reports it as unavailable.
 */
package unnamed;

import android.content.Context;

/** The vendor sidecar's window layout for context. */
public final class SidecarCompat {
    public SidecarCompat(Context context) {
    }

    /** Whether the sidecar offers every call needed (this platform has no sidecar). */
    public boolean isAvailable() {
        return false;
    }
}
