/*
 * Contract for a native Android view shown inside Flutter: it hands out the view and is told when
 * to let it go.
 */
package unnamed;

import android.view.View;

/**
 * A native view embedded in the Flutter UI.
 */
public interface PlatformView {
    View getView();

    /** Called once the view is removed; it is not used afterwards. */
    void dispose();
}
