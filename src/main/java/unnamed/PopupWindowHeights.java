/*
 * Exposes PopupWindow's three-argument getMaxAvailableHeight as a static call. The flag lets the
 * caller ignore bottom screen decorations when measuring the space below the anchor.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public abstract class PopupWindowHeights {
    public static int getMaxAvailableHeight(PopupWindow popupWindow, View anchor, int yOff, boolean ignoreBottomDecorations) {
        return popupWindow.getMaxAvailableHeight(anchor, yOff, ignoreBottomDecorations);
    }
}
