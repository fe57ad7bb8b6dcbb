/*
 * Keeps the owning activity in a public field; onMenuChanged takes no action.
 */
package unnamed;

/** Passes a menu view's callbacks on to the activity that owns the menu. */
public final class MenuCallbackAdapter implements MenuItemClickHandler {
    public HostActivity owner;

    public void onMenuChanged(MenuBuilder menu) {
    }
}
