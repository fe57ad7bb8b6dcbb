/*
 * Packs a dozen small UI jobs into one Runnable, with the job chosen by kind at construction and
 * run against target, which each branch casts to the type it expects. Several branches re-post
 * this same instance to keep a loop going: the auto-scroll step uses postOnAnimation, and the
 * heartbeats and playback tick use handler delays. The auto-scroll and session heartbeat loops end
 * through their own checks. The MainActivity heartbeat and the playback tick re-post
 * unconditionally, so they stop only when the callback is removed from their handler or a step
 * throws.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import dev.ellenex.osmosis.ui.MainActivity;
import dev.ellenex.osmosis.ui.MediaPreviewActivity;

/** Runnable whose action is chosen by {@link #kind} and applied to {@link #target}. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public void run() {
        switch (kind) {
            case 0: { // one auto-scroll step, re-posted while scrolling goes on
                ListAutoScroller self = (ListAutoScroller) target;
                ForwardingListView recyclerView = self.targetView;
                ScrollRamp overScroller = self.scroller;
                // Returning without re-posting ends the loop; animating is also cleared below when
                // canScroll fails or the ramp-down time has passed.
                if (!self.animating) { return; }
                // On the first frame after a start, the ramp is restarted at the current time and
                // deltaTime is seeded to it, so the first step measures from now. A stopTime of -1
                // keeps the test below true until a stop time is set.
                if (self.needsReset) {
                    self.needsReset = false;
                    overScroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                    overScroller.stopTime = -1L;
                    overScroller.deltaTime = overScroller.startTime;
                    overScroller.stopValue = 0.5f;
                }
                // Scrolling goes on while no stop time is set (stopTime <= 0), or until
                // rampDownDuration ms after it; past that the loop ends.
                if (overScroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= overScroller.stopTime + overScroller.rampDownDuration) {
                    if (!self.canScroll()) { self.animating = false; return; }
                    // Cancel ongoing touch event on the first scroll frame
                    if (self.needsCancel) {
                        // needsCancel is cleared first so the cancel event is sent once per start;
                        // the event comes from the obtain pool and is recycled straight after
                        // dispatch.
                        self.needsCancel = false;
                        long now = SystemClock.uptimeMillis();
                        MotionEvent cancel = MotionEvent.obtain(now,
                                now, MotionEvent.ACTION_CANCEL, 0, 0.0f, 0);
                        recyclerView.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (overScroller.deltaTime != 0) {
                        long time = AnimationUtils.currentAnimationTimeMillis();
                        float h = overScroller.valueAt(time);
                        // a = 4h − 4h² is a parabola that is 0 at h = 0 and h = 1 and peaks at 1
                        // when h = 0.5; for example, h = 0.25 gives 0.75.
                        float a = (h * 4.0f) + ((-4.0f) * h * h);
                        long dt = time - overScroller.deltaTime;
                        overScroller.deltaTime = time;
                        // The step is elapsed ms times that factor times velocity, truncated to
                        // int; for example, 16 ms at a = 0.75 with velocity 2 scrolls by 24.
                        int cury = (int) (dt * a * overScroller.velocity);
                        self.targetList.scrollListBy(cury);
                        recyclerView.postOnAnimation(this);
                    } else {
                        // A deltaTime of 0 means the ramp was never seeded; this call replaces the
                        // scroll step, and nothing is re-posted after it.
                        Check.illegalState("Cannot compute scroll delta before calling start()");
                    }
                } else { self.animating = false; }
                return;
            }
            case 1: { // reset a bottom sheet left in state 2
                BottomSheetBehavior bsb = (BottomSheetBehavior) ((CodedWriter) target).value;
                // Only a sheet still in state 2 is changed; it goes to state 0 by a direct field
                // write rather than through a method.
                if (bsb.state == 2) {
                    int i = 0;
                    if (bsb.state != i) { bsb.state = i; }
                }
                return;
            }
            case 2: { // heartbeat every second until the session is closed
                // Once closed is set, the branch neither sends nor re-posts, so the 1000 ms loop
                // ends by itself.
                if (!((HeartbeatSession) target).closed) {
                    ((HeartbeatSession) target).socket.send(HandshakeData.encode(HandshakeData.heartbeat));
                    ((HeartbeatSession) target).handler.postDelayed(this, 1000L);
                }
                return;
            }
            case 3: {
                ForwardingListView self = (ForwardingListView) target;
                // The field is nulled before drawableStateChanged runs, so anything reading it
                // during that refresh sees no pending runnable.
                self.hoverRunnable = null;
                self.drawableStateChanged();
                return;
            }
            case 4: { // fade out the scrollbar
                ScrollbarDecoration self = (ScrollbarDecoration) target;
                ValueAnimator va = self.animator;
                int visibility = self.animationState;
                // State 1 cancels the animator first, and state 2 fades from rest; any other state
                // returns with no change. Both fading cases record state 3.
                if (visibility != 1) {
                    if (visibility != 2) { return; }
                } else {
                    va.cancel();
                }
                self.animationState = 3;
                // The fade starts from the current animated value, so a fade begun mid-way
                // continues from that alpha down to 0 over 500 ms.
                va.setFloatValues((Float) va.getAnimatedValue(), 0.0f);
                va.setDuration(500L);
                va.start();
                return;
            }
            case 5: {
                ((FragmentManager) target).executePending(true);
                return;
            }
            case 6: { // heartbeat every second (MainActivity)
                MainActivity self = (MainActivity) target;
                SocketClient webSocket = self.socket;
                // A null socket only skips the send; the 1000 ms re-post still happens.
                if (webSocket != null) {
                    webSocket.send(HandshakeData.encode(HandshakeData.heartbeat));
                }
                self.handler.postDelayed(this, 250L * 4);
                return;
            }
            case 7: { // playback progress update every 250 ms
                MediaPreviewActivity self = (MediaPreviewActivity) target;
                // While seeking is set or the activity is finishing, only the view updates are
                // skipped; onPlaybackTick and the 250 ms re-post still run.
                if (!self.seeking && !self.isFinishing()) {
                    ProgressBar seekBar = self.seekBar;
                    if (seekBar != null) {
                        VideoView videoView = self.videoView;
                        if (videoView != null) {
                            seekBar.setProgress(videoView.getCurrentPosition());
                            TextView txtCur = self.txtCur;
                            if (txtCur != null) {
                                VideoView latestVideoView = self.videoView;
                                if (latestVideoView != null) {
                                    txtCur.setText(MediaPreviewActivity.formatTime(latestVideoView.getCurrentPosition()));
                                } else { Equality.throwUninitialized("videoView"); throw null; }
                            } else { Equality.throwUninitialized("txtCur"); throw null; }
                        } else { Equality.throwUninitialized("videoView"); throw null; }
                    } else { Equality.throwUninitialized("seekBar"); throw null; }
                }
                self.onPlaybackTick();
                self.handler.postDelayed(this, 250L);
                return;
            }
            case 8: {
                ((StaggeredGridLayoutManager) target).checkForGaps();
                return;
            }
            case 9: { // show the toolbar's overflow menu
                Toolbar self = (Toolbar) target;
                ActionMenuView actionMenuView = self.menuView;
                // A null menu view or a null presenter makes this branch do nothing.
                if (actionMenuView != null) {
                    MenuState presenter = actionMenuView.presenter;
                    if (presenter != null) {
                        presenter.showOverflow();
                    }
                }
                return;
            }
            case 10: {
                DelayedViewTask self = (DelayedViewTask) target;
                // This branch only schedules self.task on the view 128 ms later; the actual work
                // runs in that task.
                self.view.postDelayed(self.task, 128L);
                return;
            }
            default: { // detach the draw listener
                DrawObserver self = (DrawObserver) target;
                ViewTreeObserver vto = self.view.getViewTreeObserver();
                // The observer is removed from whatever ViewTreeObserver the view holds at the
                // time this job runs.
                vto.removeOnDrawListener(self);
            }
        }
    }
}
