/*
 * Called once per display frame with the frame time in nanoseconds.
 */
package unnamed;

/** Hears each display frame. */
public interface FrameListener {
    void onFrame(long frameTimeNanos);
}
