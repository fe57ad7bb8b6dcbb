/*
 * Reacts to touch-exploration changes for an AccessibilityBridge. When exploration ends, it clears
 * accessible navigation and any hovered node. Then, if an accessibility change listener is set, it
 * updates whether that listener's engine view draws.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
   public final io.flutter.view.AccessibilityBridge bridge;
   public final AccessibilityManager manager;

   @Override
   public final void onTouchExplorationStateChanged(final boolean b) {
      // Nothing happens while bridge.isReleased is set.
      if (this.bridge.isReleased) {
         return;
      }
      // When touch exploration turns off, a hover exit goes to the node held in
      // bridge.hoveredObject and that node is dropped.
      if (!b) {
         this.bridge.setAccessibleNavigation(false);
         final SemanticsNode focusedNode = this.bridge.hoveredObject;
         if (focusedNode != null) {
            // The exit event is sent before hoveredObject is cleared, because its id comes from
            // that node.
            this.bridge.sendAccessibilityEvent(focusedNode.id, AccessibilityEvent.TYPE_VIEW_HOVER_EXIT);
            this.bridge.hoveredObject = null;
         }
      }
      final CodedWriter semanticsWriter = this.bridge.onAccessibilityChangeListener;
      if (semanticsWriter != null) {
         // Under hardware rendering the view draws only when accessibility is enabled or touch
         // exploration is on, so both false gives willNotDraw true. Software rendering always
         // keeps drawing.
         final boolean enabled = this.manager.isEnabled();
         final EngineView flutterView = (EngineView)semanticsWriter.value;
         if (!flutterView.engine.renderer.jni.getIsSoftwareRenderingEnabled()) {
            boolean willNotDraw = true;
            if (enabled || b) {
               willNotDraw = false;
            }
            flutterView.setWillNotDraw(willNotDraw);
         }
         else {
            flutterView.setWillNotDraw(false);
         }
      }
   }

   public TouchExplorationListener(final io.flutter.view.AccessibilityBridge bridge, final AccessibilityManager manager) {
      super();
      this.bridge = bridge;
      this.manager = manager;
   }


}
