/*
 * Reads the all-caps setting from a TextView's styled attributes and applies it through a
 * TextViewHelper, reached via the CodedWriter built around the same view; loadAttributes reads the
 * flag, then calls updateAllCaps.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public final class AllCapsTextHelper {
    public final TextView textView;
    public final CodedWriter helper;

    public AllCapsTextHelper(TextView textView) {
        this.textView = textView;
        this.helper = new CodedWriter(this.textView);
    }

    /**
     * Reads index 14 of Styleables.textViewAttrs, taking true when the attribute is absent. The
     * TypedArray is recycled in finally, so it is released even if reading throws, and the flag is
     * applied only after that.
     */
    public final void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = this.textView.getContext().obtainStyledAttributes(attrs, Styleables.textViewAttrs, defStyleAttr, 0);
        boolean textAllCaps;
        try {
            boolean allCaps = true;
            if (!attributes.hasValue(14)) {
                allCaps = true;
            } else {
                allCaps = attributes.getBoolean(14, true);
            }
            textAllCaps = allCaps;
        } finally {
            attributes.recycle();
        }

        this.updateAllCaps(textAllCaps);
    }

    /**
     * Both setters delegate to the helper's value, which has to be a TextViewHelper, or the cast
     * fails.
     */
    public final void setAllCapsFlag(boolean allated) {
        ((TextViewHelper)this.helper.value).setAllCapsFlag(allated);
    }

    public final void updateAllCaps(boolean allCaps) {
        ((TextViewHelper)this.helper.value).updateAllCaps(allCaps);
    }

}
