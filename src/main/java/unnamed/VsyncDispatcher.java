/*
 * Vsync state: the engine JNI listener that receives frames, the refresh period and a reusable
 * frame callback.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

/** Asks for vsyncs and passes them on to listener; timebase is the refresh period in ns. */
public final class VsyncDispatcher {
    public FlutterJNI listener;
    public long timebase;
    /** The frame callback free for the next vsync request. */
    public VsyncFrameCallback pendingCallback;
}
