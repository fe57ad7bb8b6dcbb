/*
 * Immutable frame holder; in NV21 a 640×480 frame takes 640·480·3/2 = 460800 bytes, the luma plane
 * then interleaved chroma.
 */
package unnamed;

/** A decoded video frame as NV21 bytes. */
public final class VideoFrame {
    public final long timeUs;
    public final byte[] data;
    public final int width;
    public final int height;

    public VideoFrame(long timeUs, byte[] data, int width, int height) {
        this.timeUs = timeUs;
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
