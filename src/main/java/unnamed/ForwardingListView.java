/*
 * A ListView with a slot for a pending hover update and a forwardEvent entry point. forwardEvent
 * always returns false, so forwarding ends on the first event. drawableStateChanged is made public
 * but only calls the superclass.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/** A popup's list that accepts touch events forwarded from another view. */
public final class ForwardingListView extends ListView {
    /** A pending hover update, cleared when it runs. */
    public Runnable hoverRunnable;

    public ForwardingListView(Context context) {
        super(context);
    }

    /** Handles event of pointer activePointerId; false ends forwarding. */
    public boolean forwardEvent(int activePointerId, MotionEvent event) {
        return false;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
