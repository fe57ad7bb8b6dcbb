/*
 * Runnable that performs one preview-screen step for a MediaPreviewActivity, chosen by action.
 * Actions 0 and 1 and the default case read state from the activity. Action 3 uses the file and
 * position stored in the task and posts the captured result back through the activity's handler. A
 * missing view or file leads to Equality.throwUninitialized, followed by throw null.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

/**
 * action chooses the work: 0 resets the capture button, 1 requests the stream, 3 captures a frame,
 * and any other value requests a seek frame.
 */
public final class PreviewTask implements Runnable {
    public final int action;
    public final MediaPreviewActivity activity;
    public final MediaItem file;
    public final long positionMs;

    /**
     * For actions that need only the activity; file stays null and positionMs stays 0.
     */
    public PreviewTask(MediaPreviewActivity mediaPreviewActivity, int i) {
        this.action = i;
        this.activity = mediaPreviewActivity;
        this.file = null;
        this.positionMs = 0;
    }

    /** Action 3: saves the frame of file at positionMs to the gallery (run off the main thread). */
    public PreviewTask(MediaPreviewActivity activity, MediaItem file, long positionMs) {
        this.action = 3;
        this.activity = activity;
        this.file = file;
        this.positionMs = positionMs;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Reset the capture button
                MediaPreviewActivity mediaPreviewActivity = this.activity;
                ImageView buttonCapture = mediaPreviewActivity.btnCapture;
                // If btnCapture was never set, throwUninitialized is called, and throw null ends
                // the task with an exception even if that call returns.
                if (buttonCapture != null) {
                    buttonCapture.setImageResource(R.drawable.ic_camera);
                    mediaPreviewActivity.refreshControls();
                } else {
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
                long handle = previewFile.fileIndex;
                // A fileIndex of 0 starts no request; otherwise StreamRequest runs on a new thread
                // with the activity's previewMode, so this thread is not blocked.
                if (handle != 0) {
                    new Thread(new StreamRequest(mediaPreviewActivity2, handle, mediaPreviewActivity2.previewMode)).start();
                }
                break;
            case 3:
                // The grab runs on the thread executing this task; its result is posted to
                // activity.handler, so ActionRunnable runs on that handler's thread.
                FrameGrabber grabber = (FrameGrabber) activity.grabberProvider.create();
                activity.handler.post(new ActionRunnable(activity, grabber.capture(file, positionMs), file, positionMs));
                break;
            default:
                // Request a frame at the current seek position
                MediaPreviewActivity mediaPreviewActivity3 = this.activity;
                // Nothing is queued while seeking is disabled.
                if (mediaPreviewActivity3.seekEnabled) {
                    FrameCache session = mediaPreviewActivity3.getFrameCache();
                    ProgressBar seekBar = mediaPreviewActivity3.seekBar;
                    if (seekBar != null) {
                        // The seek bar's int progress is the target: progress 1500 sets
                        // lastRequestedTime to 1500 and puts FrameRequest(1500, true) at the head
                        // of pending, ahead of older requests.
                        long targetTime = seekBar.getProgress();
                        session.lastRequestedTime = targetTime;
                        session.pending.addFirst(new FrameRequest(targetTime, true));
                    } else {
                        Equality.throwUninitialized("seekBar");
                        throw null;
                    }
                }
                break;
        }
    }
}
