package unnamed;

import android.view.Window;

/**
 * Adds no behaviour of its own; everything is inherited from WindowControllerBase.
 */
public final class WindowBridge extends WindowControllerBase {

    public WindowBridge(Window window) {
        super(window);
    }
}
