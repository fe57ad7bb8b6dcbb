/*
 * Holds the popup window and its list view, both assigned from outside. dismiss needs popupWindow
 * to be set and throws NullPointerException otherwise.
 */
package unnamed;

import android.os.Handler;
import android.widget.ListView;
import android.widget.PopupWindow;

/** A list shown in a popup window below its anchor. */
public class DropDownPopup {
    public PopupWindow popupWindow;
    public ListView listView;
    /**
     * new Handler() binds to the creating thread's Looper, so the popup must be created on a
     * thread that has one.
     */
    public final Handler handler = new Handler();
    /** Re-shows the popup at its new size. */
    public final ResizePopupRunnable resizePopupRunnable = new ResizePopupRunnable(this);

    public void dismiss() {
        popupWindow.dismiss();
    }
}
