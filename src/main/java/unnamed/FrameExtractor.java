/*
 * Wraps MediaMetadataRetriever.getScaledFrameAtTime with two fixed seek options.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Video frame grabs from a prepared MediaMetadataRetriever.
 */
public final class FrameExtractor {
    private FrameExtractor() {}

    /**
     * A representative frame scaled to fit width x height, keeping its aspect ratio; null when
     * none can be read. Requires API 27.
     */
    public static Bitmap scaledFrame(MediaMetadataRetriever retriever, int width, int height) {
        // A time of -1 lets the retriever pick the frame, and OPTION_CLOSEST_SYNC seeks to a sync
        // frame, which is cheaper than decoding up to an exact time.
        return retriever.getScaledFrameAtTime(-1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
    }

    /** The frame nearest timeUs scaled to fit width x height; null when none can be read. Requires API 27. */
    public static Bitmap extractFrame(MediaMetadataRetriever retriever, long timeUs, int width, int height) {
        // OPTION_CLOSEST decodes up to the exact time, which can cost more than seeking to a sync
        // frame.
        return retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST, width, height);
    }
}
