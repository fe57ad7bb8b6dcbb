/*
 * Turns the previewed file's candidate paths into http URLs on activity.client. It then posts to
 * the activity's handler to store the list, reset the index and play the first URL. The lighter
 * copies come first, so playback starts with them.
 */
package unnamed;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the previewed video from the camera's HTTP server, trying its URLs in order (the player
 * falls back to the next one on an error).
 */
public final class StreamRequest implements Runnable {
    public final MediaPreviewActivity activity;
    public final long handle;
    public final int mode;

    public StreamRequest(MediaPreviewActivity activity, long handle, int mode) {
        this.activity = activity;
        this.handle = handle;
        this.mode = mode;
    }

    /**
     * The file's URL paths on the camera, the lighter copies first (MediaImportCodec.candidatePaths):
     * mode 1 with a handle (its index) in the "/v1?file_index=" form, else by path with its companion
     * and its .LRF/.XRF sidecar.
     */
    public static List paths(MediaItem file, long handle, int mode) {
        // Mode 1 with handle 3 uses KIND_4; mode 1 with handle 0, or any other mode, uses KIND_1.
        return (mode == 1 && handle != 0 ? MediaImportCodec.KIND_4 : MediaImportCodec.KIND_1).candidatePaths(file);
    }

    @Override
    public void run() {
        ArrayList<String> urls = new ArrayList<>();
        for (Object path : paths(activity.file, handle, mode)) {
            // Each path is appended directly after the client value, so a path is expected to
            // start with a slash.
            urls.add("http://" + activity.client + path);
        }
        // The list, the index and the playback start are set together in one posted block on the
        // handler's thread.
        activity.handler.post(() -> {
            activity.candidates = urls;
            activity.candidateIndex = 0;
            // urls.get(0) throws if no path was produced, so at least one candidate is required.
            activity.playCandidate(urls.get(0));
        });
    }
}
