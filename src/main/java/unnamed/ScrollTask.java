package unnamed;

import android.view.MenuItem;

/** Opens item's submenu after the pointer rested on it, closing the menus after next. */
public final class ScrollTask implements Runnable {
    public ScrollTask(CodedWriter owner, ListItem next, MenuItem item, Connection menu) {
    }

    @Override
    public void run() {
    }
}
