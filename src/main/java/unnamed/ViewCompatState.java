/*
 * Static view helpers: viewMap tracks animators per view with weak keys so views can be collected,
 * and getRootInsets wraps the platform root insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

/** View compatibility helpers and their shared state. */
public final class ViewCompatState {
    /** Running property animators by view. */
    public static final WeakHashMap viewMap = new WeakHashMap();

    /** The insets of view's window root, or null when view is not attached. */
    public static WindowInsetsCompat getRootInsets(View view) {
        // getRootWindowInsets returns null when the view is detached, which the next line passes
        // on as null.
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : WindowInsetsCompat.toWindowInsetsCompat(insets, null);
    }
}
