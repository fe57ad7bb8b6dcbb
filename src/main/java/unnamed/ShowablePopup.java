/*
 * Popup contract: check whether it is showing, close it, and reach its list view.
 */
package unnamed;

/** A popup showing a list. */
public interface ShowablePopup {
    boolean isShowing();

    void dismiss();

    ForwardingListView getListView();
}
