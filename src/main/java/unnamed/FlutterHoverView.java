/*
 * Gives each hover event first to the AccessibilityBridge of the current HoverHolder. The event
 * stops there only when both exist and the bridge reports it handled; otherwise the base view's
 * onHoverEvent decides.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import io.flutter.view.AccessibilityBridge;

public final class FlutterHoverView extends BaseHoverView {
    public HoverHolder hoverHolder;

    @Override
    public final boolean onHoverEvent(MotionEvent event) {
        HoverHolder holder = this.hoverHolder;
        if (holder != null) {
            AccessibilityBridge bridge = holder.accessibilityBridge;
            if (bridge != null && bridge.onAccessibilityHoverEvent(event, true)) {
                return true;
            }
        }
        return super.onHoverEvent(event);
    }


    public FlutterHoverView(Context context, int x, int y, int z) {
        super(context, x, y, z);
    }
}
