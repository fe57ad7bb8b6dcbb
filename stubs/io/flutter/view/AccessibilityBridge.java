// Stand-in for the Flutter embedding's AccessibilityBridge: only the members the files call.
package io.flutter.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilityBridge {
    /** The view whose accessibility this bridge serves. */
    public View a;

    /** Offers a hover event to accessibility; true when it was consumed. */
    public boolean onAccessibilityHoverEvent(MotionEvent event, boolean ignorePlatformViews) {
        return false;
    }

    /** An event of the given type for the virtual view virtualViewId. */
    public AccessibilityEvent e(int virtualViewId, int eventType) {
        return AccessibilityEvent.obtain(eventType);
    }

    /** Sends event. */
    public void i(AccessibilityEvent event) {
    }

    /** Performs action on the node nodeId. */
    public void h(int nodeId, int action) {
    }

    /** Updates for a change of the system contrast. */
    public void l() {
    }

    /** True while the bridge is detached: state changes are ignored. */
    public boolean u;
    /** The node the hovering finger is over, null when none. */
    public unnamed.SemanticsNode p;
    /** Told when accessibility or touch exploration turns on or off (the view). */
    public unnamed.CodedWriter s;

    /** Tells the engine whether accessibility is in use. */
    public void k(boolean enabled) {
    }
}
