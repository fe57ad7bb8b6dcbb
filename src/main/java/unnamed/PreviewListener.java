/*
 * Callback that receives one extracted video frame at a time, together with its timestamp.
 */
package unnamed;

import android.graphics.Bitmap;

/** Gets the video frames extracted for the scrubber. */
public interface PreviewListener {
    void onFrame(long timeMs, Bitmap frame);
}
