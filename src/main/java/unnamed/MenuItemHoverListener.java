package unnamed;

import android.view.MenuItem;

/** Told when the pointer enters and leaves a menu item. */
public interface MenuItemHoverListener {
    void postDelayedDispatch(Connection menu, MenuItem item);

    void onItemRemoved(Connection menu, MenuItem item);
}
