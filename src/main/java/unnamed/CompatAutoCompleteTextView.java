/*
 * An AutoCompleteTextView subclass whose only constructor passes context, attributes and default
 * style attribute straight to the platform view.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/** An auto-complete text view with tint support. */
public class CompatAutoCompleteTextView extends AutoCompleteTextView {
    public CompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
