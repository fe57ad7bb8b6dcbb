/*
 * A mutable pair of a view and the runnable to run for it.
 */
package unnamed;

import android.view.View;

/** A platform view's task, to run a little after its view redraws. */
public final class DelayedViewTask {
    public View view;
    public Runnable task;
}
