/*
 * LinearLayout child parameters offering the three standard ways to build them, each passing its
 * arguments straight to the superclass.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Layout parameters of a linear layout's children. */
public class BaseLayoutParams extends LinearLayout.LayoutParams {
    public BaseLayoutParams(int width, int height) {
        super(width, height);
    }

    public BaseLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies only the base width and height from source; weight and margins keep their defaults.
     */
    public BaseLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
