/*
 * Implements both Runnable and OnDrawListener, so the same object can be posted to run and also
 * added to a view tree observer; it holds only the activity.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewTreeObserver;

/** Waits for the activity's first draw to report it fully drawn. */
public final class PendingDrawListener implements Runnable, ViewTreeObserver.OnDrawListener {
    public final Activity activity;

    public PendingDrawListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }

    @Override
    public void onDraw() {
    }
}
