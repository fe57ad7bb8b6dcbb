/*
 * On each frame it casts the client's first field to FrameListener and passes on the frame time in
 * nanoseconds. A first field of any other type throws ClassCastException.
 */
package unnamed;

import android.view.Choreographer;

/** Passes Choreographer frames on to the client's frame listener (its first). */
public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final QuickShareClient client;

    public FrameCallbackAdapter(QuickShareClient client) {
        this.client = client;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        ((FrameListener) client.first).onFrame(frameTimeNanos);
    }
}
