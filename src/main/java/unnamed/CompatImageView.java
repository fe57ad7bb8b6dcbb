/*
 * An ImageView subclass whose one constructor hands context and attributes unchanged to the
 * platform ImageView.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view with tint support. */
public class CompatImageView extends ImageView {
    public CompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
