/*
 * A Button subclass whose only constructor hands context, attributes and default style attribute
 * to the platform Button.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button with tint support. */
public class CompatButton extends Button {
    public CompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
