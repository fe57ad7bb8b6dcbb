package unnamed;

import android.view.MenuItem;

/** Told when a menu item is chosen and when the menu changes. */
public interface MenuCallback {
    boolean onMenuItemSelected(Connection menu, MenuItem item);

    void closeMenu(Connection menu);
}
