package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

/** The window backend over extensions of API level 2 and later. */
public final class WindowStateV2 {
    public WindowStateV2(WindowLayoutComponent component) {
    }
}
