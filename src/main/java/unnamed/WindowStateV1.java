package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

/** The window backend over extensions of API level 1. */
public final class WindowStateV1 {
    public WindowStateV1(WindowLayoutComponent component, ExtensionLoader adapter) {
    }
}
