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
                        QuickShareHandler listener = ShareBridge.quickShare;
                        SyncStateListener shareCallback = ShareBridge.syncListener;
                        if (shareCallback != null) {
                            // Only the parent folder's path is reported, with FALSE. If no
                            // listener is registered, nothing is sent.
                            shareCallback.onSyncChanged(item.path, Boolean.FALSE, null, null);
                        }
                    }
                }
                return;

            // BUTTON: Play or pause main video
            case 1:
                MediaPreviewActivity activity1 = this.activity;

                VideoView view2 = activity1.videoView;
                if (view2 == null) {
                    // A null videoView ends the click with an exception. The field is read again
                    // before each use, and each read repeats this check.
                    Equality.throwUninitialized("videoView");
                    throw null;
                }

                if (view2.isPlaying()) {
                    // Pause the playing video
                    VideoView view3 = activity1.videoView;
                    if (view3 == null) {
                        Equality.throwUninitialized("videoView");
                        throw null;
                    }
                    view3.pause();
                } else {
                    // Resume playing the paused video
                    VideoView view4 = activity1.videoView;
                    if (view4 == null) {
                        Equality.throwUninitialized("videoView");
                        throw null;
                    }
                    view4.start();
                }

                // Update the play/pause icon to reflect the new state
                activity1.updatePlayPauseButton();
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
                MediaPreviewActivity activity4 = this.activity;

                // Ignore if frame capture is already running or video is playing
                if (activity4.capturing) {
                    return;
                }

                VideoView view6 = activity4.videoView;
                if (view6 == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }

                // A capture only starts while the video is paused. A tap during playback does
                // nothing.
                if (!view6.isPlaying()) {
                    MediaItem file = activity4.file;
                    if (file != null) {
                        view6 = activity4.videoView;
                        if (view6 != null) {
                            // The position is read here on the UI thread and handed to the task,
                            // so the task works from the frame shown at the time of the tap.
                            long currentPosition = view6.getCurrentPosition();
                            // The flag is set before the thread starts, so repeated taps return
                            // early at the check above. Nothing in this handler clears it.
                            activity4.capturing = true;

                            // Change UI elements to display loading state
                            View btn = activity4.btnCapture;
                            if (btn == null) {
                                Equality.throwUninitialized("btnCapture");
                                throw null;
                            }
                            // INVISIBLE keeps the button's layout space.
                            btn.setVisibility(View.INVISIBLE);

                            View spinner = activity4.captureSpinner;
                            if (spinner == null) {
                                Equality.throwUninitialized("captureSpinner");
                                throw null;
                            }
                            spinner.setVisibility(View.VISIBLE);

                            // Execute capture task on a background thread
                            Thread thread = new Thread(new PreviewTask(activity4, file, currentPosition));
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
                MediaPreviewActivity activity5 = this.activity;

                VideoView view8 = activity5.videoView;
                if (view8 == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }

                if (view8.isPlaying()) {
                    // Cannot set start time while playing
                    String msg = activity5.getString(R.string.pause_then_set_start);
                    msg.getClass();
                    activity5.showMessage(msg);
                } else {
                    VideoView view9 = activity5.videoView;
                    if (view9 == null) {
                        Equality.throwUninitialized("videoView");
                        throw null;
                    }

                    // Store the current playback position as the start time
                    long currentPosition = view9.getCurrentPosition();
                    activity5.trimStartMs = currentPosition;

                    long o0 = activity5.trimEndMs;

                    // Reset end time if it is not after the new start time
                    if (0 <= o0 && o0 <= activity5.trimStartMs) {
                        activity5.trimEndMs = -1L;
                    }

                    activity5.updateTrimLabels();
                    // The new trim range is pushed only while sync is on.
                    if (activity5.syncEnabled) {
                        activity5.pushSyncState();
                        return;
                    }
                }
                return;

            // BUTTON: Set video clip trim end time
            case 6:
                MediaPreviewActivity activity6 = this.activity;

                VideoView view10 = activity6.videoView;
                if (view10 == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }

                if (view10.isPlaying()) {
                    // Cannot set end time while playing
                    String msg2 = activity6.getString(R.string.pause_then_set_end);
                    msg2.getClass();
                    activity6.showMessage(msg2);
                    return;
                }

                // A negative trimStartMs means no start is set, so an end cannot be chosen yet.
                if (activity6.trimStartMs < 0) {
                    // Abort if the start time has not been set yet
                    String msg3 = activity6.getString(R.string.set_start_first);
                    msg3.getClass();
                    activity6.showMessage(msg3);
                    return;
                }

                VideoView view11 = activity6.videoView;
                if (view11 == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }

                long currentPosition2 = view11.getCurrentPosition();

                // Equal positions are rejected. For example, start 3000 and position 3000 show the
                // message and leave trimEndMs unchanged.
                if (currentPosition2 <= activity6.trimStartMs) {
                    // Restrict: End time must be strictly after start time
                    String msg4 = activity6.getString(R.string.end_after_start);
                    msg4.getClass();
                    activity6.showMessage(msg4);
                    return;
                }

                // Save the current playback position as the end time
                activity6.trimEndMs = currentPosition2;
                activity6.updateTrimLabels();

                if (activity6.syncEnabled) {
                    activity6.pushSyncState();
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
                MediaPreviewActivity activity9 = this.activity;

                // Retrieve the currently viewed file
                MediaItem item2 = activity9.currentEntry();
                QuickShareHandler listener1 = ShareBridge.quickShare;

                // With no quick share handler registered, the tap does nothing and the button
                // stays enabled.
                if (listener1 != null) {
                    // Update UI to show a "Preparing" state
                    View btn2 = activity9.btnQuickShare;
                    if (btn2 == null) {
                        Equality.throwUninitialized("btnQuickShare");
                        throw null;
                    }
                    // Disabling the button blocks further taps while the share is prepared. This
                    // handler never re-enables it.
                    btn2.setEnabled(false);

                    TextView textView = activity9.btnQuickShare;
                    if (textView == null) {
                        Equality.throwUninitialized("btnQuickShare");
                        throw null;
                    }
                    textView.setText(R.string.galnerex_share_preparing);

                    // Pass only a weak reference to the Activity to the share callback
                    WeakReference weakActivity = new WeakReference(activity9);
                    Handler handler = activity9.handler;

                    // Hand off to the registered quick share handler
                    listener1.share(item2, new ShareResultReceiver(weakActivity, handler));
                }
                return;
        }
    }
}
