/*
 * Layout parameters that add four boolean flags and two int counters to BaseLayoutParams; each
 * constructor only forwards to the superclass, so the extra fields start false or 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends BaseLayoutParams {

    public boolean flagged;

    public boolean enabled;

    public int primaryCount;

    public int secondaryCount;

    public boolean locked;

    public boolean active;

    public ExtendedLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtendedLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
