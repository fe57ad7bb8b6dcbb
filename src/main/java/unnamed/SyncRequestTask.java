/*
 * Fetches one folder listing and reports it: run gets an HttpFetcher from the activity's provider,
 * downloads url, decodes the bytes as UTF-8, then tells the shared ShareBridge sync listener.
 */
package unnamed;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import java.nio.charset.StandardCharsets;

/**
 * Turns folder sync on: asks the camera's HTTP server for the folder (url) and tells the host's
 * sync listener the answer, or the error.
 */
public final class SyncRequestTask implements Runnable {
    public final MediaPreviewActivity activity;
    public final String url;
    public final MediaItem folder;

    public SyncRequestTask(MediaPreviewActivity activity, String url, MediaItem folder) {
        this.activity = activity;
        this.url = url;
        this.folder = folder;
    }

    @Override
    public void run() {
        String listing = null;
        String error = null;
        // Any Throwable, including a failed cast, becomes "SimpleName: message", so exactly one of
        // listing and error is non-null when the listener is called.
        try {
            listing = new String(((HttpFetcher) activity.fetcherProvider.create()).download(url), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            error = e.getClass().getSimpleName() + ": " + e.getMessage();
        }
        // Copied to a local so the null check and the call use the same listener even if the
        // static field changes between them.
        SyncStateListener listener = ShareBridge.syncListener;
        if (listener != null) {
            listener.onSyncChanged(folder.path, Boolean.TRUE, listing, error);
        }
    }
}
