/*
 * Pre-API 28 key dispatch: weakViews lists views by weak reference so they can still be garbage
 * collected, and dispatchBeforeHierarchy hands the event to CharUtil.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** Unhandled-key dispatch for platforms before API 28. */
public final class UnhandledKeyDispatch {
    public static final ArrayList<WeakReference<View>> weakViews = new ArrayList<>();

    /** Gives a captured key to its view's listeners before the view hierarchy sees it. */
    public static boolean dispatchBeforeHierarchy(View root, KeyEvent event) {
        return CharUtil.dispatchUnhandledKeyEvent(root, event);
    }
}
