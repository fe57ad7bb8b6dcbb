/*
 * Adds no behaviour to FrameLayout; the Context constructor is its only member.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** A frame whose descendants' focus is watched. */
public final class FocusTarget extends FrameLayout {
    public FocusTarget(Context context) {
        super(context);
    }
}
