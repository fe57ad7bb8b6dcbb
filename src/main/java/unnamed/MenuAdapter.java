/*
 * Leaves item views and counts to subclasses; adapterMenu is a public, settable field.
 */
package unnamed;

import android.widget.BaseAdapter;

/** The list adapter showing the items of adapterMenu. */
public abstract class MenuAdapter extends BaseAdapter {
    public MenuBuilder adapterMenu;
}
