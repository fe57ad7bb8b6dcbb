/*
 * The constructor takes owner, next, item and menu but stores none of them, and run returns
 * without doing anything.
 */
package unnamed;

import android.view.MenuItem;

/** Opens item's submenu after the pointer rested on it, closing the menus after next. */
public final class SubmenuOpenTask implements Runnable {
    public SubmenuOpenTask(CodedWriter owner, CascadingMenuInfo next, MenuItem item, MenuBuilder menu) {
    }

    @Override
    public void run() {
    }
}
