package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

/** Finds the device's window extensions through loader. */
public final class WindowExtensionsProvider {
    public WindowExtensionsProvider(ClassLoader loader, ExtensionLoader adapter) {
    }

    /** The extensions' layout component; null, as this stand-in finds no extensions. */
    public WindowLayoutComponent getWindowLayoutComponent() {
        return null;
    }
}
