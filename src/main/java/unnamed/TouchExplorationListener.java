package unnamed;

import android.view.accessibility.AccessibilityManager;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
   public final io.flutter.view.AccessibilityBridge view;
   public final AccessibilityManager manager;

   @Override
   public final void onTouchExplorationStateChanged(final boolean b) {
      // Nothing happens while view.isReleased is set.
      if (this.view.isReleased) {
         return;
      }
      // When touch exploration turns off, a hover exit goes to the node held in
      // view.hoveredObject and that node is dropped.
      if (!b) {
         this.view.setAccessibleNavigation(false);
         final SemanticsNode focusedNode = this.view.hoveredObject;
         if (focusedNode != null) {
            // 256 is AccessibilityEvent.TYPE_VIEW_HOVER_EXIT
            this.view.sendAccessibilityEvent(focusedNode.id, 256);
            this.view.hoveredObject = null;
         }
      }
      final CodedWriter semanticsWriter = this.view.onAccessibilityChangeListener;
      if (semanticsWriter != null) {
         final boolean enabled = this.manager.isEnabled();
         final EngineView flutterView = (EngineView)semanticsWriter.value;
         // Without software rendering, drawing is skipped only when accessibility and touch
         // exploration are both off. With software rendering, the view always draws.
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

   public TouchExplorationListener(final io.flutter.view.AccessibilityBridge view, final AccessibilityManager manager) {
      super();
      this.view = view;
      this.manager = manager;
   }


}
