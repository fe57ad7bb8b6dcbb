/*
 * Leaves every MenuItem method to subclasses and adds only a public flags field.
 */
package unnamed;

import android.view.MenuItem;

/** A menu's item; flags 0x20 marks an item shown as an action. */
public abstract class MenuItemImpl implements MenuItem {
    public int flags;
}
