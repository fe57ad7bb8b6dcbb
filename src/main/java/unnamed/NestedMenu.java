package unnamed;

import android.view.MenuItem;

/** A submenu: opened from menuItem of parentMenu. */
public final class NestedMenu extends Connection {
    public Connection parentMenu;
    public MenuItem menuItem;
}
