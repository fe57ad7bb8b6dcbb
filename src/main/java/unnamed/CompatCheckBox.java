/*
 * A CheckBox subclass whose one constructor hands context and attributes unchanged to the platform
 * CheckBox.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** A check box with tint support. */
public class CompatCheckBox extends CheckBox {
    public CompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
