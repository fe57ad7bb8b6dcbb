package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.galnerex.galnerex_mobile.R;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import java.lang.ref.WeakReference;

/**
 * One listener class serves every preview button. actionId picks the action, and any value above 8
 * falls through to the quick share branch.
 */
public final class MediaPreviewClickHandler implements View.OnClickListener {

    public final int actionId;
    public final MediaPreviewActivity activity;

    // Constructor to initialize the action ID and the main activity
    public MediaPreviewClickHandler(MediaPreviewActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Switch statement to handle different UI actions based on the assigned action ID
        switch (this.actionId) {

            // BUTTON: Toggle sync state
            case 0:
                MediaPreviewActivity activity = this.activity;

                // Toggle the sync state and refresh the related UI
                activity.syncEnabled = true ^ activity.syncEnabled;
                activity.pushSyncState();
                activity.updateSyncButton();

                if (activity.syncEnabled) {
                    MediaItem item = activity.currentEntry();
                    MediaItem folder = item.parent();

                    if (folder != null) {
                        int storage = item.storage;
                        String path = folder.path;
                        // getClass() throws NullPointerException on a null folder path, so the
                        // request string is never built with "null" in it.
                        path.getClass();

                        // Build the request path and run the request on a separate thread
                        String url = MediaImportCodec.buildStoragePath(path, storage);
                        // The request runs on a new thread so the click handler returns at once on
                        // the UI thread.
                        new Thread(new SyncRequestTask(activity, url, folder)).start();
                    }
                } else {
                    // Tell the registered listener that sync was turned off
                    MediaItem item = activity.currentEntry().parent();
                    if (item != null) {
                        SyncStateListener syncListener = ShareBridge.syncListener;
                        if (syncListener != null) {
                            // Only the parent folder's path is reported, with FALSE. If no
                            // listener is registered, nothing is sent.
                            syncListener.onSyncChanged(item.path, Boolean.FALSE, null, null);
                        }
                    }
                }
                return;

            // BUTTON: Play or pause main video
            case 1:
                MediaPreviewActivity playActivity = this.activity;

                VideoView videoView = playActivity.videoView;
                if (videoView == null) {
                    // A null videoView ends the click with an exception. The field is read again
                    // before each use, and each read repeats this check.
                    Equality.throwUninitialized("videoView");
                    throw null;
                }

                if (videoView.isPlaying()) {
                    // Pause the playing video
                    VideoView playingVideo = playActivity.videoView;
                    if (playingVideo == null) {
                        Equality.throwUninitialized("videoView");
                        throw null;
                    }
                    playingVideo.pause();
                } else {
                    // Resume playing the paused video
                    VideoView pausedVideo = playActivity.videoView;
                    if (pausedVideo == null) {
                        Equality.throwUninitialized("videoView");
                        throw null;
                    }
                    pausedVideo.start();
                }

                // Update the play/pause icon to reflect the new state
                playActivity.updatePlayPauseButton();
                return;

            // BUTTON: Rewind video by 5 seconds
            case 2:
                // The offset is in milliseconds, so -5000 seeks back 5 seconds.
                this.activity.seekBy(-5000);
                return;

            // BUTTON: Fast-forward video by 5 seconds
            case 3:
                this.activity.seekBy(5000);
                return;

            // BUTTON: Capture a still image from the video
            case 4:
                MediaPreviewActivity captureActivity = this.activity;

                // Ignore if frame capture is already running or video is playing
                if (captureActivity.capturing) {
                    return;
                }

                VideoView captureVideo = captureActivity.videoView;
                if (captureVideo == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }

                // A capture only starts while the video is paused. A tap during playback does
                // nothing.
                if (!captureVideo.isPlaying()) {
                    MediaItem file = captureActivity.file;
                    if (file != null) {
                        captureVideo = captureActivity.videoView;
                        if (captureVideo != null) {
                            // The position is read here on the UI thread and handed to the task,
                            // so the task works from the frame shown at the time of the tap.
                            long currentPosition = captureVideo.getCurrentPosition();
                            // The flag is set before the thread starts, so repeated taps return
                            // early at the check above. Nothing in this handler clears it.
                            captureActivity.capturing = true;

                            // Change UI elements to display loading state
                            View btn = captureActivity.btnCapture;
                            if (btn == null) {
                                Equality.throwUninitialized("btnCapture");
                                throw null;
                            }
                            // INVISIBLE keeps the button's layout space.
                            btn.setVisibility(View.INVISIBLE);

                            View spinner = captureActivity.captureSpinner;
                            if (spinner == null) {
                                Equality.throwUninitialized("captureSpinner");
                                throw null;
                            }
                            spinner.setVisibility(View.VISIBLE);

                            // Execute capture task on a background thread
                            Thread thread = new Thread(new PreviewTask(captureActivity, file, currentPosition));
                            thread.setName("frame-capture");
                            thread.start();
                            return;
                        }
                        Equality.throwUninitialized("videoView");
                        throw null;
                    }
                    Equality.throwUninitialized("file");
                    throw null;
                }
                return;

            // BUTTON: Set video clip trim start time
            case 5:
                MediaPreviewActivity trimStartActivity = this.activity;

                VideoView trimStartVideo = trimStartActivity.videoView;
                if (trimStartVideo == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }

                if (trimStartVideo.isPlaying()) {
                    // Cannot set start time while playing
                    String msg = trimStartActivity.getString(R.string.pause_then_set_start);
                    msg.getClass();
                    trimStartActivity.showMessage(msg);
                } else {
                    VideoView pausedVideo = trimStartActivity.videoView;
                    if (pausedVideo == null) {
                        Equality.throwUninitialized("videoView");
                        throw null;
                    }

                    // Store the current playback position as the start time
                    long currentPosition = pausedVideo.getCurrentPosition();
                    trimStartActivity.trimStartMs = currentPosition;

                    long endMs = trimStartActivity.trimEndMs;

                    // Reset end time if it is not after the new start time
                    if (0 <= endMs && endMs <= trimStartActivity.trimStartMs) {
                        trimStartActivity.trimEndMs = -1L;
                    }

                    trimStartActivity.updateTrimLabels();
                    // The new trim range is pushed only while sync is on.
                    if (trimStartActivity.syncEnabled) {
                        trimStartActivity.pushSyncState();
                        return;
                    }
                }
                return;

            // BUTTON: Set video clip trim end time
            case 6:
                MediaPreviewActivity trimEndActivity = this.activity;

                VideoView trimEndVideo = trimEndActivity.videoView;
                if (trimEndVideo == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }

                if (trimEndVideo.isPlaying()) {
                    // Cannot set end time while playing
                    String msg = trimEndActivity.getString(R.string.pause_then_set_end);
                    msg.getClass();
                    trimEndActivity.showMessage(msg);
                    return;
                }

                // A negative trimStartMs means no start is set, so an end cannot be chosen yet.
                if (trimEndActivity.trimStartMs < 0) {
                    // Abort if the start time has not been set yet
                    String msg = trimEndActivity.getString(R.string.set_start_first);
                    msg.getClass();
                    trimEndActivity.showMessage(msg);
                    return;
                }

                VideoView pausedVideo = trimEndActivity.videoView;
                if (pausedVideo == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }

                long currentPosition = pausedVideo.getCurrentPosition();

                // Equal positions are rejected. For example, start 3000 and position 3000 show the
                // message and leave trimEndMs unchanged.
                if (currentPosition <= trimEndActivity.trimStartMs) {
                    // Restrict: End time must be strictly after start time
                    String msg = trimEndActivity.getString(R.string.end_after_start);
                    msg.getClass();
                    trimEndActivity.showMessage(msg);
                    return;
                }

                // Save the current playback position as the end time
                trimEndActivity.trimEndMs = currentPosition;
                trimEndActivity.updateTrimLabels();

                if (trimEndActivity.syncEnabled) {
                    trimEndActivity.pushSyncState();
                }
                return;

            // BUTTON: Share via the system send action
            case 7:
                // These strings are the values of Intent.ACTION_SEND and Intent.ACTION_EDIT.
                this.activity.launchWithAction("android.intent.action.SEND");
                return;

            // BUTTON: Edit via the system edit action
            case 8:
                this.activity.launchWithAction("android.intent.action.EDIT");
                return;

            // BUTTON: Start a quick share of the current file
            default:
                MediaPreviewActivity shareActivity = this.activity;

                // Retrieve the currently viewed file
                MediaItem item = shareActivity.currentEntry();
                QuickShareHandler listener = ShareBridge.quickShare;

                // With no quick share handler registered, the tap does nothing and the button
                // stays enabled.
                if (listener != null) {
                    // Update UI to show a "Preparing" state
                    View btn = shareActivity.btnQuickShare;
                    if (btn == null) {
                        Equality.throwUninitialized("btnQuickShare");
                        throw null;
                    }
                    // Disabling the button blocks further taps while the share is prepared. This
                    // handler never re-enables it.
                    btn.setEnabled(false);

                    TextView textView = shareActivity.btnQuickShare;
                    if (textView == null) {
                        Equality.throwUninitialized("btnQuickShare");
                        throw null;
                    }
                    textView.setText(R.string.galnerex_share_preparing);

                    // Pass only a weak reference to the Activity to the share callback
                    WeakReference weakActivity = new WeakReference(shareActivity);
                    Handler handler = shareActivity.handler;

                    // Hand off to the registered quick share handler
                    listener.share(item, new ShareResultReceiver(weakActivity, handler));
                }
                return;
        }
    }
}
