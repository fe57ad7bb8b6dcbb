package unnamed;

import android.view.Window;

/**
 * Adds no behaviour of its own; everything is inherited from StatusBarController.
 */
public final class WindowBridge extends StatusBarController {

    public WindowBridge(Window window) {
        super(window);
    }
}
