package unnamed;

/** The popup a ShareConfig shows its items in. */
public final class PopupController {
}
