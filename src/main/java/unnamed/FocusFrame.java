/*
 * Defines only the single-Context constructor and adds no behaviour to FrameLayout.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/** A frame whose descendants' focus is watched. */
public final class FocusFrame extends FrameLayout {
    public FocusFrame(Context context) {
        super(context);
    }
}
