package unnamed;

/** A menu popup that opens submenus beside it. */
public abstract class CascadingMenuPopup extends MenuItemAdapterPresenter {
}
