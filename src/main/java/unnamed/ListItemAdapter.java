package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The adapter of a dialog's item list: one row per item text. */
public final class ListItemAdapter extends ArrayAdapter<CharSequence> {
    public ListItemAdapter(Context context, int layout, int textViewId, CharSequence[] items) {
        super(context, layout, textViewId, items);
    }
}
