/*
 * parentMenu and menuItem are public fields, set by whoever builds the submenu.
 */
package unnamed;

import android.view.MenuItem;

/** A submenu: opened from menuItem of parentMenu. */
public final class NestedMenu extends MenuBuilder {
    public MenuBuilder parentMenu;
    public MenuItem menuItem;
}
