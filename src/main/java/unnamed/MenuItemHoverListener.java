/*
 * Both callbacks receive the menu and then the affected item.
 */
package unnamed;

import android.view.MenuItem;

/** Told when the pointer enters and leaves a menu item. */
public interface MenuItemHoverListener {
    void postDelayedDispatch(MenuBuilder menu, MenuItem item);

    void onItemRemoved(MenuBuilder menu, MenuItem item);
}
