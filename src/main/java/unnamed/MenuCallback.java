/*
 * A menu listener pair; onMenuItemSelected reports whether it handled the chosen item.
 */
package unnamed;

import android.view.MenuItem;

/** Told when a menu item is chosen and when the menu changes. */
public interface MenuCallback {
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

    void closeMenu(MenuBuilder menu);
}
