/*
 * Prepares scrub previews for one clip. When run for the current generation, it queues ten evenly
 * spaced frame requests in the activity's frame cache, enables seeking and starts a worker thread.
 * A frame the worker delivers reaches the scrub image only if it answers the latest seek request
 * for the same clip. The generation check guards both the start and every delivered frame.
 */
package unnamed;

import android.graphics.Bitmap;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

/**
 * Starts the scrub-frame worker of one clip (generation) once it plays: frames of width x height
 * from url, one per tenth of the clip asked for ahead; the frame the seek bar last asked for is
 * shown in the scrub image. A newer clip makes it a no-op.
 */
public final class ScrubThumbnailTask implements Runnable, PreviewListener {
    public final MediaPreviewActivity activity;
    public final int generation;
    public final String url;
    public final int width;
    public final int height;
    public final long durationMs;

    public ScrubThumbnailTask(MediaPreviewActivity activity, int generation, String url, int width, int height, long durationMs) {
        this.activity = activity;
        this.generation = generation;
        this.url = url;
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
    }

    @Override
    public void run() {
        // A newer clip changes scrubGeneration, so a stale task, or one for an activity that is
        // closing, returns before touching the cache.
        if (activity.scrubGeneration != generation || activity.isFinishing()) {
            return;
        }
        FrameCache cache = activity.getFrameCache();
        // The worker runs while active is false (clear() sets it true for the next clip)
        cache.active = false;
        for (int i = 0; i < 10; i++) {
            // Times use integer maths, durationMs * i / 10: 60000 ms gives 0, 6000, ..., 54000,
            // and the clip's end itself is not queued.
            cache.pending.addLast(new FrameRequest(durationMs * i / 10, false));
        }
        activity.seekEnabled = true;
        // This task is passed as the PreviewListener, so the worker's decoded frames come back
        // through onFrame.
        new Thread(new MediaPreviewTask(url, cache, width, height, this), "scrub").start();
    }

    @Override
    public void onFrame(long timeMs, Bitmap frame) {
        // Drops frames of an older clip, or for a time the seek bar no longer asks for, so a slow
        // decode cannot replace a newer frame.
        if (activity.scrubGeneration == generation && timeMs == activity.getFrameCache().lastRequestedTime) {
            activity.scrubImage.setImageBitmap(frame);
        }
    }
}
