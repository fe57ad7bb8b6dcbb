/*
 * A Runnable that calls update on the popup's window, so the resize can be posted to run later.
 */
package unnamed;

/** Re-shows popup so it takes its list's new size. */
public final class ResizePopupRunnable implements Runnable {
    public final DropDownPopup popup;

    public ResizePopupRunnable(DropDownPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.popupWindow.update();
    }
}
