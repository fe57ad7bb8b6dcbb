/*
 * A plain holder of a presenter's menu, its close callback, its views and its two popups, all
 * public and mutable. showOverflow always returns false in this class.
 */
package unnamed;

import android.view.View;

/** A menu presenter: its menu and the callback told when it closes. */
public class MenuState {
    public MenuBuilder menu;
    public MenuPresenterCallback callback;
    public View menuView;
    public View overflowButton;
    /** The callback the overflow and submenu popups report to. */
    public MenuPresenterCallback popupCallback;
    public OverflowMenuHelper subMenuPopup;
    public OverflowMenuHelper overflowPopup;

    /** Shows the overflow menu; false when there is none to show. */
    public boolean showOverflow() {
        return false;
    }
}
