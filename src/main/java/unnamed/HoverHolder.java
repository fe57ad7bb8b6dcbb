package unnamed;

import io.flutter.view.AccessibilityBridge;

/** Holds the accessibility bridge that hover events go to. */
public final class HoverHolder {
    public AccessibilityBridge accessibilityBridge;
}
