/*
 * Holds the menu of one open submenu.
 */
package unnamed;

/** One open submenu of a cascading menu. */
public final class CascadingMenuInfo {
    public MenuBuilder menu;
}
