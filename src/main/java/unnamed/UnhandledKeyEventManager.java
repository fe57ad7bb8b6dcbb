/*
 * Per-root dispatch state: a shared weak list of views with listeners, plus per-root maps held
 * weakly so detached views can be collected.
 */
package unnamed;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/** Per-root state of unhandled-key dispatch, kept in the root view's tag. */
public final class UnhandledKeyEventManager {
    public static final ArrayList<WeakReference<View>> viewsWithListeners = new ArrayList<>();

    /**
     * Weak keys let a view leave the map once nothing else refers to it.
     */
    public WeakHashMap<View, Boolean> viewsContainingListeners;
    /** Views that took a key on key-down, by key code, until its key-up. */
    public SparseArray<WeakReference<View>> capturedKeys;
    /**
     * Held weakly so the manager does not keep a finished event alive.
     */
    public WeakReference<KeyEvent> lastDispatchedEvent;
}
