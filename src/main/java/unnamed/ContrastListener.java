package unnamed;

import android.app.UiModeManager;

public final class ContrastListener implements UiModeManager.ContrastChangeListener, ContrastObserver {
    public final io.flutter.view.AccessibilityBridge bridge;

    public ContrastListener(io.flutter.view.AccessibilityBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onContrastChanged(float contrast) {
        // Every contrast change triggers the same call on the bridge. The new contrast value is not
        // used.
        bridge.onSystemContrastChanged();
    }
}
