/*
 * An immutable pair of a kind number and an Android Context, both fixed at construction.
 */
package unnamed;

import android.content.Context;

/** A context captured for later use by the role that kind names (7: url_launcher's intent resolver). */
public final class ContextBinding {
    public final int kind;
    public final Context context;

    public ContextBinding(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }
}
