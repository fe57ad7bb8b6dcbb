/*
 * Supplies on demand either a random integer id or a window-layout state object, chosen by the
 * kind set at construction; ID_GENERATOR and WINDOW_PROVIDER are the two shared instances. For
 * window state it loads the window extensions through the class loader of WindowLayoutTracker and
 * picks an implementation by the reported API version. A missing class loader, a missing layout
 * component or any throwable yields null instead of an exception.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.Objects;

import kotlin.random.Random;

public final class WindowComponentProvider extends AbstractValue implements Supplier {
    public static final WindowComponentProvider ID_GENERATOR = new WindowComponentProvider(0, 0);
    public static final WindowComponentProvider WINDOW_PROVIDER = new WindowComponentProvider(0, 1);
    public final int kind;

    public WindowComponentProvider(int i, int kind) {
        super(i);
        this.kind = kind;
    }

    @Override
    public final Object create() {
        int i = this.kind;
        Object provider = null;
        // Kind 0 produces an id; every other kind takes the window-state path.
        if (i == 0) {
            Random.Default random = Random.Default;
            // Random id in the range [65536, Integer.MAX_VALUE].
            return Integer.valueOf(random.nextInt(2147418112) + 65536);
        } else {
            try {
                ClassLoader loader = WindowLayoutTracker.class.getClassLoader();
                // A null class loader skips loading, so the method returns null.
                WindowExtensionsProvider windowProvider = loader != null ? new WindowExtensionsProvider(loader, new ExtensionLoader(loader)) : null;
                if (windowProvider != null) {
                    WindowLayoutComponent windowComponent = windowProvider.getWindowLayoutComponent();
                    if (windowComponent != null) {
                        ExtensionLoader extensionLoader = new ExtensionLoader(Objects.requireNonNull(loader));
                        int version = ApiVersion.getVersion();
                        // Version 2 and above get WindowStateV2; version 1 gets WindowStateV1,
                        // which also takes an ExtensionLoader; 0 or below gets
                        // PlaceholderWindowState.
                        if (version >= 2) {
                            provider = new WindowStateV2(windowComponent);
                        } else if (version == 1) {
                            provider = new WindowStateV1(windowComponent, extensionLoader);
                        } else {
                            provider = new PlaceholderWindowState();
                        }
                    }
                }
                return provider;
            } catch (Throwable th) {
                StorageFactory storageFactory = StorageFactory.INSTANCE;
                return provider;
            }
        }
    }
}
