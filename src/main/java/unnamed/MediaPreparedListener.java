/*
 * Handles MediaPlayer's prepared callback in one of two ways, chosen by kind. Kind 0 starts a
 * plain VideoView and shows its MediaController. Any other kind prepares a MediaPreviewActivity:
 * looping playback, hidden spinner, seek bar and total-time label sized to the duration, a fresh
 * progress-update cycle and visible controls. Long clips also get scrub thumbnails scheduled. The
 * activity's view fields must be set before preparation ends, because each one is checked and a
 * missing one is reported by name.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import dev.ellenex.osmosis.ui.MediaPreviewActivity;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener
{
    /**
     * The value 0 selects the VideoView case and every other value selects the preview case, so
     * target and extra must have the types that case casts them to.
     */
    public final int kind;
    public final KeyEvent.Callback target;
    public final Object extra;
    
    public MediaPreparedListener(final KeyEvent.Callback target, final Object extra, final int n) {
        this.kind = n;
        this.target = target;
        this.extra = extra;
    }
    
    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0: {
                final VideoView videoView = (VideoView)this.target;
                final MediaController mediaController = (MediaController)this.extra;
                videoView.start();
                // A timeout of 0 keeps the controller on screen until it is hidden explicitly.
                mediaController.show(0);
                return;
            }
            default: {
                final MediaPreviewActivity target = (MediaPreviewActivity)this.target;
                final String s = (String)this.extra;
                Log.i("Osmosis", "preview PREPARED " + mediaPlayer.getVideoWidth() + 'x' + mediaPlayer.getVideoHeight());
                // Looping lets the preview restart by itself when it reaches the end, so no
                // completion handling is needed here.
                mediaPlayer.setLooping(true);
                final DispatchRunnable progressUpdater = target.progressUpdater;
                final Handler handler = target.handler;
                final View spinner = target.spinner;
                if (spinner == null) {
                    // Each field is checked right before use, so a view that was not set fails
                    // with its own name and not with a bare NullPointerException.
                    Equality.throwUninitialized("spinner");
                    throw null;
                }
                // GONE takes the spinner out of the layout once playback can start.
                spinner.setVisibility(View.GONE);
                final VideoView videoView = target.videoView;
                if (videoView == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }
                videoView.start();
                final ProgressBar seekBar = target.seekBar;
                if (seekBar == null) {
                    Equality.throwUninitialized("seekBar");
                    throw null;
                }
                final VideoView durationView = target.videoView;
                if (durationView == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }
                int duration = durationView.getDuration();
                // VideoView returns -1 when the duration is not yet known, and a zero-length clip
                // gives 0. Either is clamped to 1, so setMax always gets a positive value; for
                // example, -1 becomes 1.
                final boolean tooShort = duration < 1;
                if (tooShort) {
                    duration = 1;
                }
                seekBar.setMax(duration);
                final View seekBarView = target.seekBar;
                if (seekBarView == null) {
                    Equality.throwUninitialized("seekBar");
                    throw null;
                }
                // The view is invalidated so the seek bar redraws against its new maximum.
                seekBarView.invalidate();
                final TextView txtTotal = target.txtTotal;
                if (txtTotal == null) {
                    Equality.throwUninitialized("txtTotal");
                    throw null;
                }
                final VideoView totalView = target.videoView;
                if (totalView == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }
                txtTotal.setText(MediaPreviewActivity.formatTime(totalView.getDuration()));
                target.refreshControls();
                // Removing the runnable before posting it again leaves only one pending progress
                // update, even if the player is prepared a second time.
                handler.removeCallbacks(progressUpdater);
                handler.post(progressUpdater);
                target.showControls();
                final VideoView lengthView = target.videoView;
                if (lengthView == null) {
                    Equality.throwUninitialized("videoView");
                    throw null;
                }
                // The duration is read as a long and compared in milliseconds, so 6000 means six
                // seconds.
                final long n = lengthView.getDuration();
                // Scrub thumbnails are only prepared for clips of at least six seconds.
                if (n >= 6000L) {
                    final int scrubGeneration = target.scrubGeneration;
                    final View scrubImage = target.scrubImage;
                    if (scrubImage == null) {
                        Equality.throwUninitialized("scrubImage");
                        throw null;
                    }
                    final int width = scrubImage.getLayoutParams().width;
                    final View scrubImageForHeight = target.scrubImage;
                    if (scrubImageForHeight == null) {
                        Equality.throwUninitialized("scrubImage");
                        throw null;
                    }
                    final int height = scrubImageForHeight.getLayoutParams().height;
                    // The scrub thumbnail task captures the current scrubGeneration, the extra
                    // string, the scrub image's layout width and height, and the duration. It is
                    // posted to run 600 ms later on the activity's handler.
                    handler.postDelayed(new ScrubThumbnailTask(target, scrubGeneration, s, width, height, n), 600L);
                }
                return;
            }
        }
    }
}
