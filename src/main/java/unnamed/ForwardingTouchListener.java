/*
 * Forwards a press that starts on an anchor view into a popup's list. When the pointer leaves the
 * view's bounds plus touch slop, startForwarding() is called; after that, each event is moved from
 * the anchor's coordinates to the list's and passed to ForwardingListView.forwardEvent. Subclasses
 * supply the popup and decide whether forwarding may begin. ACTION_DOWN posts tap and long-press
 * ForwardingRunnables, and up, cancel and leaving the slop area remove them. The forwarding flag
 * carries the mode from one onTouch call to the next.
 */
package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    /**
     * Set on ACTION_DOWN. It is used to find the pointer during MOVE and to tag forwarded events,
     * and it is reset to -1 on detach.
     */
    public int activePointerId;
    /**
     * Scratch array reused for both getLocationOnScreen calls on every forwarded event.
     */
    public final int[] location = new int[2];
    public ForwardingRunnable longPressRunnable;
    /**
     * Midpoint of the tap and long-press timeouts. For example, 100 ms and 400 ms give 250 ms.
     */
    public final int longPressDelay;
    public boolean forwarding;
    public final View view;
    public final float touchSlop;
    public final int tapTimeout;
    public ForwardingRunnable tapRunnable;

    public ForwardingTouchListener(View view) {
        this.view = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        int touchTimeout = ViewConfiguration.getTapTimeout();
        tapTimeout = touchTimeout;
        longPressDelay = (touchTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    public abstract ShowablePopup getPopup();

    /**
     * Always returns true. As a result, while forwarding, an event the list did not handle makes
     * canForward false and ends forwarding.
     */
    public boolean dismissPopup() {
        ShowablePopup popup = getPopup();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return true;
    }

    /**
     * Called on up, cancel and slop exit so the tap and long-press runnables cannot fire after the
     * gesture is over.
     */
    public final void cancelPending() {
        ForwardingRunnable runnable = longPressRunnable;
        if (runnable != null) {
            view.removeCallbacks(runnable);
        }
        ForwardingRunnable tap = tapRunnable;
        if (tap != null) {
            view.removeCallbacks(tap);
        }
    }

    /**
     * Hook called once the pointer leaves the slop rectangle. Returning true switches onTouch into
     * forwarding mode.
     */
    public abstract boolean startForwarding();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean state = this.forwarding;
        View area = view;
        boolean canForward;
        if (state) {
            boolean handled = false;
            ShowablePopup popup = getPopup();
            if (popup != null && popup.isShowing()) {
                ForwardingListView listView = popup.getListView();
                if (listView != null && listView.isShown()) {
                    // Works on a copy, so the offsets do not change the caller's event. The copy
                    // is recycled right after forwarding.
                    MotionEvent copy = MotionEvent.obtainNoHistory(event);
                    int[] location = this.location;
                    area.getLocationOnScreen(location);
                    // Adds the anchor's screen origin, then subtracts the list's. For example, a
                    // touch at (10,20) on an anchor at (100,500) with the list at (80,600) becomes
                    // (30,-80).
                    copy.offsetLocation(location[0], location[1]);
                    listView.getLocationOnScreen(location);
                    copy.offsetLocation(-location[0], -location[1]);
                    boolean forwarded = listView.forwardEvent(activePointerId, copy);
                    copy.recycle();
                    int maskedAction = event.getActionMasked();
                    // Forwarding continues only while the list accepts events. An UP or CANCEL
                    // always ends it, even when the event was forwarded.
                    handled = forwarded
                            && maskedAction != MotionEvent.ACTION_UP
                            && maskedAction != MotionEvent.ACTION_CANCEL;
                }
            }
            // When not handled, the popup is dismissed and canForward becomes false.
            canForward = handled || !dismissPopup();
        } else {
            canForward = false;
            if (area.isEnabled()) {
                int maskedAction = event.getActionMasked();
                if (maskedAction == MotionEvent.ACTION_DOWN) {
                    activePointerId = event.getPointerId(0);
                    if (tapRunnable == null) {
                        tapRunnable = new ForwardingRunnable(this, 0);
                    }
                    area.postDelayed(tapRunnable, tapTimeout);
                    if (longPressRunnable == null) {
                        longPressRunnable = new ForwardingRunnable(this, 1);
                    }
                    area.postDelayed(longPressRunnable, longPressDelay);
                } else if (maskedAction == MotionEvent.ACTION_UP) {
                    cancelPending();
                } else if (maskedAction == MotionEvent.ACTION_MOVE) {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex >= 0) {
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        float slop = touchSlop;
                        // The comparisons are negated so a NaN coordinate also counts as outside.
                        // The bounds are the view size widened by slop on each side. For example,
                        // with width 200 and slop 8, x is outside below -8 or at 208 and above.
                        if (!(x >= -slop)
                                || !(y >= -slop)
                                || !(x < (area.getRight() - area.getLeft()) + slop)
                                || !(y < (area.getBottom() - area.getTop()) + slop)) {
                            cancelPending();
                            // Stops ancestors from intercepting the rest of this gesture.
                            area.getParent().requestDisallowInterceptTouchEvent(true);
                            if (startForwarding()) {
                                canForward = true;
                            }
                        }
                    }
                } else if (maskedAction == MotionEvent.ACTION_CANCEL) {
                    cancelPending();
                }
            }
            // Once forwarding starts, cancel the view's own touch handling.
            if (canForward) {
                // Reached only in the non-forwarding branch, so the synthetic cancel is sent once:
                // on the event that starts forwarding.
                long now = SystemClock.uptimeMillis();
                MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                area.onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        }
        this.forwarding = canForward;
        // Returns true if forwarding is active now or was active when the event arrived, so the
        // event that ends forwarding is still consumed.
        return canForward || state;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // Detaching resets the mode and pointer, so a later attach starts out not forwarding.
        forwarding = false;
        activePointerId = -1;
        ForwardingRunnable tap = tapRunnable;
        if (tap != null) {
            view.removeCallbacks(tap);
        }
    }
}
