/*
 * A single public mutable field that users read and write directly; it may be null.
 */
package unnamed;

import android.content.Context;

/** The context an activity is attached to, null when there is none. */
public final class ContextHolder {
    public Context context;
}
