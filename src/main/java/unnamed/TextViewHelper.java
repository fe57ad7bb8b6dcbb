/*
 * The constructor and both methods take arguments but keep no state and return without effect.
 */
package unnamed;

import android.widget.TextView;

/** The emoji support of a text view. */
public final class TextViewHelper {
    public TextViewHelper(TextView textView) {
    }

    public void setAllCapsFlag(boolean allCaps) {
    }

    public void updateAllCaps(boolean enabled) {
    }
}
