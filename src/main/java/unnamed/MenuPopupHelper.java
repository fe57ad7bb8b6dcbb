/*
 * Holds the anchor, the popup presenter and its callback for one menu popup; gravity starts as
 * Gravity.START.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/** Shows menu in a popup anchored to anchorView. */
public class MenuPopupHelper {
    public View anchorView;
    public MenuItemAdapterPresenter popup;
    public MenuPresenterCallback presenterCallback;
    public int gravity = Gravity.START;

    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {
        // Of the constructor arguments, only the anchor is kept.
        this.anchorView = anchorView;
    }

    /** Called once the popup is gone. */
    public void dismissMenu() {
        popup = null;
    }
}
