/*
 * Choreographer frame callback that reports to the VsyncDispatcher's listener. It passes how long
 * after frameTimeNanos the callback ran, the dispatcher's timebase and this callback's frameId. It
 * then stores itself as the dispatcher's pendingCallback.
 */
package unnamed;

import android.view.Choreographer;

public final class VsyncFrameCallback implements Choreographer.FrameCallback {
    public long frameId;
    public final VsyncDispatcher owner;

    public VsyncFrameCallback(VsyncDispatcher owner, long frameId) {
        this.owner = owner;
        this.frameId = frameId;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        long now = System.nanoTime();
        long cost = now - frameTimeNanos;
        // A frame time later than the current clock would give a negative delay, so the delay is
        // clamped to zero.
        if (cost < 0) {
            cost = 0;
        }
        VsyncDispatcher dispatcher = owner;
        dispatcher.listener.onVsync(cost, dispatcher.timebase, frameId);
        dispatcher.pendingCallback = this;
    }
}
