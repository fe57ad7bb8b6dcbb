/*
 * Constructed from a context only; listPopup, stateColors and fillColor are public fields that its
 * users assign.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.AutoCompleteTextView;

/** An auto-complete text view whose suggestions show in listPopup. */
public final class DropDownTextView extends AutoCompleteTextView {
    public DropDownPopup listPopup;
    /** The ripple colours of the suggestion equal to the text, null for none. */
    public ColorStateList stateColors;
    /** The fill of the suggestion equal to the text, 0 for none. */
    public int fillColor;

    public DropDownTextView(Context context) {
        super(context);
    }

    /** Shows item as the chosen text. */
    public static void selectItem(DropDownTextView view, Object item) {
        // setText with filter false puts in the item's string form from convertSelectionToString
        // without filtering the suggestions again.
        view.setText(view.convertSelectionToString(item), false);
    }
}
