/*
 * The base menu type. getRootMenu returns the menu itself, so a menu that does not override it is
 * its own root. close does nothing, and performItemAction always returns false.
 */
package unnamed;

import android.view.MenuItem;

/**
 * A menu that presenters open and close.
 */
public class MenuBuilder {
    /** The menu at the top of this one's submenu chain. */
    public MenuBuilder getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
    }

    /** Performs item's action, told to presenter; false as this stand-in has no actions. */
    public boolean performItemAction(MenuItem item, MenuPresenter presenter, int flags) {
        return false;
    }
}
