package unnamed;

import android.app.UiModeManager;

public final class ContrastListener implements UiModeManager.ContrastChangeListener, ContrastObserver {
    public final io.flutter.view.AccessibilityBridge flutterView;

    public ContrastListener(io.flutter.view.AccessibilityBridge view) {
        this.flutterView = view;
    }

    @Override
    public final void onContrastChanged(float contrast) {
        // Every contrast change triggers the same call on the view. The new contrast value is not
        // used.
        flutterView.onSystemContrastChanged();
    }
}
