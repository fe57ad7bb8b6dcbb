// Stand-in for the Flutter embedding's AccessibilityBridge: only the members the files call.
package io.flutter.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilityBridge {
    /** The view whose accessibility this bridge serves. */
    public View rootAccessibilityView;

    /** Offers a hover event to accessibility; true when it was consumed. */
    public boolean onAccessibilityHoverEvent(MotionEvent event, boolean ignorePlatformViews) {
        // Always false here, where Flutter's bridge consumes hover events while touch exploration
        // is on.
        return false;
    }

    /** An event of the given type for the virtual view virtualViewId. */
    public AccessibilityEvent obtainAccessibilityEvent(int virtualViewId, int eventType) {
        // Ignores virtualViewId, where Flutter's bridge sets the root view and that id as the
        // event's source.
        return AccessibilityEvent.obtain(eventType);
    }

    /** Sends event. */
    public void sendAccessibilityEvent(AccessibilityEvent event) {
    }

    /** Sends an event of the given type for the virtual view virtualViewId. */
    public void sendAccessibilityEvent(int virtualViewId, int eventType) {
    }

    /** Updates for a change of the system contrast. */
    public void onSystemContrastChanged() {
    }

    /** True once the bridge is released: state changes are ignored. */
    public boolean isReleased;
    /** The node the hovering finger is over, null when none. */
    public unnamed.SemanticsNode hoveredObject;
    /** Told when accessibility or touch exploration turns on or off (the view). */
    public unnamed.CodedWriter onAccessibilityChangeListener;

    /** Tells the engine whether accessible navigation is in use. */
    public void setAccessibleNavigation(boolean enabled) {
    }
}
