/*
 * Drop-down popup that also holds the spinner view it serves and that view's adapter.
 */
package unnamed;

import android.widget.AdapterView;
import android.widget.ListAdapter;

/** A spinner's drop-down list: picks an item of ownerView from adapter. */
public final class SpinnerPopup extends DropDownPopup {
    public AdapterView ownerView;
    public ListAdapter adapter;
}
