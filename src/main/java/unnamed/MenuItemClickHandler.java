package unnamed;

/** Told when a menu item is clicked. */
public interface MenuItemClickHandler {
}
