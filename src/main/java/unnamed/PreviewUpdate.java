/*
 * A Runnable posted from a photo-loading thread to update the preview activity. It records the
 * thread that created it. When run, it drops itself unless the activity is still open and that
 * thread is still the activity's current load. This keeps a stale load from overwriting a newer
 * one.
 */
package unnamed;

import android.graphics.Bitmap;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

/** Shows the loaded photo (width x height asked for) in the preview, or that it could not load. */
public final class PreviewUpdate implements Runnable {
    public final MediaPreviewActivity activity;
    public final int width;
    public final int height;
    public final ObjectRef bitmap;
    /** The load that made it (it is made on the load's thread); a newer load makes it stale. */
    public final Thread load = Thread.currentThread();

    public PreviewUpdate(MediaPreviewActivity activity, int width, int height, ObjectRef bitmap) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || load != activity.getLoadJob()) {
            return;
        }
        // The spinner is hidden on both outcomes, success or failure.
        activity.spinner.setVisibility(android.view.View.GONE);
        // An empty ref means the load produced no bitmap, so the error text is shown instead of an
        // image.
        if (bitmap.value == null) {
            activity.showError(activity.getString(R.string.preview_failed));
            return;
        }
        activity.photoView.setImageBitmap((Bitmap) bitmap.value);
    }
}
