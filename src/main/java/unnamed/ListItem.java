package unnamed;

/** One open submenu of a cascading menu. */
public final class ListItem {
    public Connection menu;
}
