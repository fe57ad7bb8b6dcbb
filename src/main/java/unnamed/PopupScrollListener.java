/*
 * When the user starts a touch scroll in a drop-down popup's list, any pending resize of the popup
 * is cancelled and the resize runs at once. This happens only when the popup may need an input
 * method and already has a content view.
 */
package unnamed;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.PopupWindow;

public final class PopupScrollListener implements AbsListView.OnScrollListener
{
    public final DropDownPopup popup;
    
    public PopupScrollListener(final DropDownPopup popup) {
        this.popup = popup;
    }
    
    @Override
    public final void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }
    
    @Override
    public final void onScrollStateChanged(final AbsListView absListView, final int n) {
        final ResizePopupRunnable resizeRunnable = this.popup.resizePopupRunnable;
        final PopupWindow popupWindow = this.popup.popupWindow;
        // 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so the idle and fling states cause no
        // resize.
        final int scrollState = 1;
        // Input method mode 2 means no input method is needed.
        if (n == scrollState && popupWindow.getInputMethodMode() != 2 && popupWindow.getContentView() != null) {
            final Handler handler = this.popup.handler;
            // Cancelling the queued copy first means the resize runs now and does not run again
            // later from the handler.
            handler.removeCallbacks(resizeRunnable);
            resizeRunnable.run();
        }
    }
}
