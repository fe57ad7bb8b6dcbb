/*
 * Runs one of two background jobs chosen by the constructor, and the shared fields are cast
 * differently in each. In the load mode it downloads image bytes from a list of sources through
 * the activity's fetcher, decodes a bitmap downsampled to fit the display, records the image size
 * on the activity and posts a PreviewUpdate to the activity's handler. In the scrub mode it opens
 * a media source once, then polls FrameRequests from the FrameCache, extracts and caches frames
 * and posts a FrameUpdate for each, until the cache's active flag turns true.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class MediaPreviewTask implements Runnable {

    public final int mode;
    public final Object source;
    public final Object target;
    public final Object listener; // PreviewListener for the scrub mode, DisplayMetrics for the load mode
    public final int width;
    public final int height;

    /**
     * Load-mode constructor: the listener slot carries the DisplayMetrics that bound the decode
     * size, and width and height are only passed on to PreviewUpdate.
     */
    public MediaPreviewTask(List<String> sourceList, MediaPreviewActivity activity, DisplayMetrics metrics, int width, int height) {
        this.mode = 0;
        this.source = sourceList;
        this.target = activity;
        this.listener = metrics;
        this.width = width;
        this.height = height;
    }

    /**
     * Scrub-mode constructor: width and height are the size each extracted frame is requested at.
     */
    public MediaPreviewTask(String path, FrameCache cache, int width, int height, PreviewListener listener) {
        this.mode = 1;
        this.source = path;
        this.target = cache;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Mode 0 is the load job; any other value takes the scrub branch.
        switch (mode) {
            case 0:

        // Fetch the image bytes from the first source that yields any
        byte[] coverArtData = null;

        for (String source : (List<String>) source) {
            Object result;
            try {
                // Each attempt creates a fresh fetcher; an exception is wrapped so the loop moves
                // on to the next source.
                result = ((HttpFetcher) ((MediaPreviewActivity)this.target).fetcherProvider.create()).download(source);
            } catch (Throwable e) {
                result = new FailureWrapper(e);
            }

            if (result instanceof FailureWrapper) {
                continue;
            }

            // A null download also falls through to the next source, so the first non-null array
            // wins; if none succeeds the bitmap stays null.
            if ((coverArtData = (byte[]) result) != null) {
                break;
            }
        }

        // The holder is posted even when empty, so the update must cope with a null value.
        final ObjectRef bmp = new ObjectRef();

        if (coverArtData != null) {
            // read only the image bounds first
            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            decodeOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(coverArtData, 0, coverArtData.length, decodeOpts);

            // Set only once, and only when the bounds pass found a positive width, e.g.
            // "1920×1080".
            MediaPreviewActivity activity = ((MediaPreviewActivity)this.target); if (activity.dimensions == null && decodeOpts.outWidth > 0) activity.dimensions = decodeOpts.outWidth + "×" + decodeOpts.outHeight;

            // calculate the best scale so the image still looks decent but it doesn't use unnecessary amounts of memory
            int scale = 1;
            // Doubling until both sides fit: a 4000×3000 image on a 1080×1920 screen goes 1 → 2
            // (2000 > 1080) → 4 (1000 and 750 fit), so scale is 4.
            while (decodeOpts.outWidth / scale > ((DisplayMetrics)this.listener).widthPixels || decodeOpts.outHeight / scale > ((DisplayMetrics)this.listener).heightPixels) {
                scale *= 2;
            }

            Object result;
            try {
                BitmapFactory.Options sampleOpts = new BitmapFactory.Options();
                sampleOpts.inSampleSize = scale;
                result = BitmapFactory.decodeByteArray(coverArtData, 0, coverArtData.length, sampleOpts);
            } catch (Throwable e) {
                result = new FailureWrapper(e);
            }
            // A decode exception leaves the holder null instead of failing the task.
            bmp.value = result instanceof FailureWrapper ? null : (Bitmap) result;
        }

        // Show bitmap
        ((MediaPreviewActivity)this.target).handler.post(new PreviewUpdate(((MediaPreviewActivity)this.target), this.width, this.height, bmp));
                break;



            default:

        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        boolean streamEnded = false;
        try {
            // If opening fails, streamEnded is still false and the log says "can't open".
            mmr.setDataSource((String) source, DataSourceOptions.headers);
            try {
                while (!((FrameCache) target).active) {
                    // The 200 ms timeout lets the loop recheck the active flag even when nothing
                    // is queued.
                    FrameRequest r = ((FrameCache) target).pending.poll(200L, TimeUnit.MILLISECONDS);
                    if (r == null) continue; // Nothing requested yet, poll again
                    if (r.onDemand && r.timeMs != ((FrameCache) target).lastRequestedTime) continue; // Skip on-demand requests that are no longer the latest position
                    if (((FrameCache) target).get(r.timeMs) != null) continue; // Drop requests if the frame is already cached

                    long timeStart = System.currentTimeMillis();
                    Object result;
                    try {
                        // The request time is in milliseconds and is multiplied by 1000 for the
                        // retriever's microseconds.
                        result = FrameExtractor.extractFrame(mmr, r.timeMs * 1000L, width, height);
                    } catch (Throwable e) {
                        result = new FailureWrapper(e);
                    }
                    Bitmap bitmap = result instanceof FailureWrapper ? null : (Bitmap) result;
                    if (bitmap != null) {
                        ((FrameCache) target).put(r, bitmap);
                        ((FrameCache) target).source.log("scrub: frame @" + r.timeMs + " ms in " + (System.currentTimeMillis() - timeStart) + " ms" + (r.onDemand ? " (on demand)" : ""));
                        ((FrameCache) target).handler.post(new FrameUpdate(((FrameCache) target), ((PreviewListener) listener), r, bitmap, 5)); // rebind if we got a result
                    }
                }
            } catch (Exception e) {
                // Marks that the source had opened, so the outer catch logs "decode stopped";
                // rethrowing reaches that single log line.
                streamEnded = true;
                throw e;
            }
        } catch (Exception e) {
            // Either the source could not be opened or decoding failed after it was opened
            ((FrameCache) target).source.log("scrub: " + (streamEnded ? "decode stopped" : "can't open") + " " + ((String) source) + " — " + e.getClass().getSimpleName() + " " + e.getMessage());
        } finally {
            // release MediaMetadataRetriever resources; failures while releasing are ignored
            try {
                // Runs in finally, so the retriever is released on normal exit, on failure, and
                // after the loop stops.
                mmr.release();
            } catch (Throwable ignored) {
            }
        }

            break;



        }
    }

}
