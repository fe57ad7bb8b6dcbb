/*
 * Run with kind 0, it stops the listener view's parent from intercepting touches. Any other kind,
 * long press included, has no effect in run.
 */
package unnamed;

/** Delayed check of a ForwardingTouchListener: kind 0 tap timeout, 1 long press. */
public final class ForwardingRunnable implements Runnable {
    public final ForwardingTouchListener listener;
    public final int kind;

    public ForwardingRunnable(ForwardingTouchListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            listener.view.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
