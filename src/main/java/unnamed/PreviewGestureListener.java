/*
 * Turns gestures on the media preview into changes on the MediaPreviewActivity it holds, reading
 * and writing that activity's fields directly. onDown returns true, so every touch sequence is
 * claimed and the later double-tap, fling and single-tap callbacks can follow. A fling to another
 * entry clears the activity's burst, highlight and playback state, in that order, before calling
 * showCurrent. Single taps flip the overlay views as one group. Each required view that turns out
 * null ends in throwUninitialized with its field name, followed by throw null.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import dev.ellenex.osmosis.ui.HighlightSeekBar;
import dev.ellenex.osmosis.ui.MediaPreviewActivity;

import java.util.List;

/**
 * Gesture handling on the preview container.
 *
 * <p>Horizontal flings move to the next/previous entry of the activity's item list
 * unless the image is zoomed. Double-tap toggles between fit-to-screen and 2.5× zoom,
 * and a single tap toggles the overlay controls.
 *
 * @param activity the host Activity whose view and navigation state are modified directly
 */
public final class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final MediaPreviewActivity activity;

    public PreviewGestureListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // No double-tap zoom for videos.
        if (activity.file == null) {
            Equality.throwUninitialized("file");
            throw null;
        }
        if (activity.file.isVideo()) return false;
        ZoomController zoom = activity.zoomController;
        if (zoom != null) {
            float focusX = e.getX();
            float focusY = e.getY();
            // With no zoomController the double-tap is still reported as handled; otherwise the
            // tap coordinates are passed to zoomTo as the focus of the 2.5 factor.
            if (zoom.isZoomed()) {
                zoom.resetZoom();
            } else {
                zoom.zoomTo(2.5f, focusX, focusY);
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        // Navigation only when the image is not zoomed and the fling is predominantly
        // horizontal (|vx| >= |vy|) and fast enough (|vx| >= 800 px/s).
        ZoomController zoom = activity.zoomController;
        boolean zoomed = zoom != null && zoom.isZoomed();
        // Worked cases: vx = -1200 with vy = 300 passes; vx = 700 fails the speed test; vx = 900
        // with vy = -1000 fails the direction test. Returning false leaves the fling unconsumed.
        if (zoomed || Math.abs(vx) < Math.abs(vy) || Math.abs(vx) < 800) return false;

        List<MediaItem> list = activity.items;
        // An empty list returns before file is read.
        if (list.isEmpty()) return false;

        // Don't navigate away from a video while it is playing.
        if (activity.file == null) {
            Equality.throwUninitialized("file");
            throw null;
        }
        if (activity.file.isVideo()) {
            VideoView playingView = activity.videoView;
            if (playingView == null) {
                Equality.throwUninitialized("videoView");
                throw null;
            }
            if (playingView.isPlaying()) return false;
        }

        // A leftward fling (negative vx) moves forward one entry and a rightward one moves back;
        // for example, index 3 with vx = -1500 becomes 4. Past either end, the fling is consumed
        // with no change.
        int dir = vx < 0 ? +1 : -1;
        int newIdx = activity.currentIndex + dir;
        if (newIdx < 0 || newIdx >= list.size() || newIdx == activity.currentIndex) return true;
        // currentIndex and file are stored before the views are checked, so a missing view below
        // throws with the new entry already selected.
        activity.currentIndex = newIdx;
        activity.file = list.get(activity.currentIndex);
        // The burst position resets to 0, and both lists share the EmptyList instance, so the new
        // entry starts with no frames and no marks.
        activity.burstIndex = 0;
        EmptyList emptyList = EmptyList.INSTANCE;
        activity.burstFrames = emptyList;
        activity.highlightMarks = emptyList;
        ViewGroup viewGroup = activity.burstRow;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            View view = activity.burstStrip;
            if (view != null) {
                view.setVisibility(View.GONE);
                // Pending burstRunnable posts are dropped from the handler at the same point the
                // strip is hidden.
                activity.handler.removeCallbacks(activity.burstRunnable);
                HighlightSeekBar seekBarH = (HighlightSeekBar) activity.seekBar;
                if (seekBarH != null) {
                    seekBarH.setMarks(emptyList);
                    // Teardown runs in this order: clear marks, cancel the load job, reset the
                    // view, stop playback, drop progress posts, and only then call showCurrent.
                    activity.getLoadJob().cancel();
                    activity.resetView();
                    try {
                        VideoView videoView = activity.videoView;
                        if (videoView != null) {
                            videoView.stopPlayback();
                        } else {
                            Equality.throwUninitialized("videoView");
                            throw null;
                        }
                    } catch (Throwable unused) {
                    }
                    // Removing progressUpdater drops its pending posts, so a self-reposting
                    // updater stays stopped until it is posted again.
                    activity.handler.removeCallbacks(activity.progressUpdater);
                    activity.showCurrent();
                    return true;
                }
                Equality.throwUninitialized("seekBar");
                throw null;
            }
            Equality.throwUninitialized("burstStrip");
            throw null;
        }
        Equality.throwUninitialized("burstRow");
        throw null;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        View view = activity.topInfo;
        if (view != null) {
            // True when topInfo is not VISIBLE, meaning this tap shows the overlay.
            boolean overlayHidden = view.getVisibility() != View.VISIBLE;
            View topInfo = activity.topInfo;
            if (topInfo != null) {
                topInfo.setVisibility(overlayHidden ? View.VISIBLE : View.GONE);
                View savedActions = activity.savedActions;
                if (savedActions != null) {
                    // savedActions becomes visible only when this tap shows the overlay and
                    // savedFile is set; with savedFile null it stays GONE either way.
                    savedActions.setVisibility(!overlayHidden || activity.savedFile == null ? View.GONE : View.VISIBLE);
                    View controls = activity.controls;
                    if (controls != null) {
                        controls.setVisibility(overlayHidden ? View.VISIBLE : View.GONE);
                        View trimRow = activity.trimRow;
                        if (trimRow != null) {
                            // The trim row goes with the overlay, for videos only.
                            trimRow.setVisibility(overlayHidden && activity.file.isVideo() ? View.VISIBLE : View.GONE);
                            return true;
                        }
                        Equality.throwUninitialized("trimRow");
                        throw null;
                    }
                    Equality.throwUninitialized("controls");
                    throw null;
                }
                Equality.throwUninitialized("savedActions");
                throw null;
            }
            Equality.throwUninitialized("topInfo");
            throw null;
        }
        Equality.throwUninitialized("topInfo");
        throw null;
    }

}
