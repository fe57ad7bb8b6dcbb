// Stand-in for AppCompat's ActionMenuView: only the members the files call.
package androidx.appcompat.widget;

import unnamed.MenuCallbackAdapter;
import unnamed.MenuItemClickHandler;
import unnamed.MenuState;

public class ActionMenuView {
    /** The listener told when a menu item is clicked. */
    public MenuItemClickHandler onMenuItemClickListener;
    /** The callback told when the menu changes. */
    public MenuCallbackAdapter menuBuilderCallback;
    /** The presenter that shows the overflow menu. */
    public MenuState presenter;
}
