package unnamed;

/**
 * Told when a menu closes and asked whether it handles a submenu being opened.
 */
public interface MenuPresenterCallback {
    void onDisconnect(Connection menu, boolean allMenusAreClosing);

    boolean canHandle(Connection menu);
}
