// Stand-in for the Flutter embedding's accessibility message handler: it holds its bridge.
package io.flutter.view;

public class a {
    public AccessibilityBridge a;
}
