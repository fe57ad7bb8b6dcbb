/*
 * The caller registers this listener on the view's ViewTreeObserver. onDraw runs action once, then
 * posts a kind-11 DispatchRunnable to the view with this observer.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/** Runs action on the next draw of view, then stops listening. */
public final class DrawObserver implements ViewTreeObserver.OnDrawListener {
    public final View view;
    public Runnable action;

    public DrawObserver(View view, Runnable action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onDraw() {
        if (action != null) {
            action.run();
            // Clearing action means any further onDraw calls before the removal runs do nothing.
            action = null;
            // A listener can't be removed while the tree draws.
            view.post(new DispatchRunnable(11, this));
        }
    }
}
