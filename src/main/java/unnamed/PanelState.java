/*
 * Handler() binds to the constructing thread's Looper, so this must be created on a thread that
 * has one.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;

/** A cascading menu: the open submenus (CascadingMenuInfo) and the handler that times hover changes. */
public final class PanelState {
    public final Handler handler = new Handler();
    public final ArrayList items = new ArrayList();
}
