package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

/**
 * action chooses the work: 0 resets the capture button, 1 requests the stream, and any other value
 * requests a seek frame.
 */
public final class PreviewTask implements Runnable {
    public final int action;
    public final MediaPreviewActivity activity;

    public PreviewTask(MediaPreviewActivity mediaPreviewActivity, int i) {
        this.action = i;
        this.activity = mediaPreviewActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Reset the capture button
                MediaPreviewActivity mediaPreviewActivity = this.activity;
                ImageView buttonCapture = mediaPreviewActivity.captureButton;
                if (buttonCapture != null) {
                    buttonCapture.setImageResource(R.drawable.ic_camera);
                    mediaPreviewActivity.refreshControls();
                } else {
                    // Reached only if the button was never bound. "throw null" makes sure this
                    // branch ends in an exception even if the helper returns.
                    Equality.throwUninitialized("btnCapture");
                    throw null;
                }
                break;
            case 1:
                // Request the stream for the previewed file
                MediaPreviewActivity mediaPreviewActivity2 = this.activity;
                MediaItem previewFile = mediaPreviewActivity2.file;
                if (previewFile == null) {
                    Equality.throwUninitialized("file");
                    throw null;
                }
                long handle = previewFile.handle;
                // A zero handle means there is nothing to request. Each run that has a handle
                // starts a new thread.
                if (handle != 0) {
                    new Thread(new ProgressMessage(mediaPreviewActivity2, handle, mediaPreviewActivity2.previewMode)).start();
                }
                break;
            default:
                // Request a frame at the current seek position
                MediaPreviewActivity mediaPreviewActivity3 = this.activity;
                // No seek request is made while seeking is disabled.
                if (mediaPreviewActivity3.seekEnabled) {
                    FrameCache session = mediaPreviewActivity3.getFrameCache();
                    ProgressBar seekBar = mediaPreviewActivity3.seekBar;
                    if (seekBar != null) {
                        long targetTime = seekBar.getProgress();
                        // The latest target is recorded first. addFirst then puts this request
                        // ahead of any already pending.
                        session.lastRequestedTime = targetTime;
                        session.pending.addFirst(new SeekRequest(targetTime, true));
                    } else {
                        Equality.throwUninitialized("seekBar");
                        throw null;
                    }
                }
                break;
        }
    }
}
