// Stand-in for the Flutter embedding's accessibility message handler (the AccessibilityBridge's
// AccessibilityChannel.AccessibilityMessageHandler): it holds its bridge.
package io.flutter.view;

public class AccessibilityMessageHandler {
    public AccessibilityBridge bridge;
}
