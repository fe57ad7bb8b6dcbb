/*
 * onOpenSubMenu returns a boolean, and onCloseMenu also says whether all menus are closing.
 */
package unnamed;

/**
 * Told when a menu closes and asked whether it handles a submenu being opened.
 */
public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder menu);
}
