package unnamed;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import java.util.ArrayList;

/**
 * Plays the previewed video from the camera's HTTP server. mode 1 prefers the camera's companion
 * (proxy) file; the other file is the fallback.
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

    @Override
    public void run() {
        MediaItem file = activity.file;
        ArrayList<String> urls = new ArrayList<>();
        String main = activity.urlOf(file.path, file.storage);
        String companion = file.companionPath == null ? null : activity.urlOf(file.companionPath, file.storage);
        if (companion != null && mode == 1) {
            urls.add(companion);
        }
        urls.add(main);
        if (companion != null && mode != 1) {
            urls.add(companion);
        }
        activity.handler.post(() -> {
            activity.candidates = urls;
            activity.candidateIndex = 0;
            activity.playCandidate(urls.get(0));
        });
    }
}
