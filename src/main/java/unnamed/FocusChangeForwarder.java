package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Forwards every global focus change to listener as the focus state of target. The state is true
 * when some view under target has focus.
 */
public final class FocusChangeForwarder implements ViewTreeObserver.OnGlobalFocusChangeListener {

    // 0: the target is a FocusFrame; 1: the target is a FocusTarget.
    public final int mode;

    // The listener that receives the forwarded focus state.
    public final View.OnFocusChangeListener listener;

    // The watched layout reported to the listener.
    public final FrameLayout target;

    public FocusChangeForwarder(View.OnFocusChangeListener listener, FocusFrame target) {
        this.mode = 0;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // The constructor fixes mode: 0 for a FocusFrame, 1 for a FocusTarget. Any other value
        // would take the FocusTarget cast.
        switch (this.mode) {
            case 0: {
                FocusFrame frame = (FocusFrame) this.target;
                // Report whether the watched layout matches the focus predicate
                this.listener.onFocusChange(frame, ViewTrees.anyMatch(frame, View::hasFocus));
                return;
            }
            default: {
                FocusTarget target = (FocusTarget) this.target;
                this.listener.onFocusChange(target, ViewTrees.anyMatch(target, View::hasFocus));
                return;
            }
        }
    }

    /**
     * The argument order is the reverse of the FocusFrame constructor.
     */
    public FocusChangeForwarder(FocusTarget target, View.OnFocusChangeListener listener) {
        this.mode = 1;
        this.target = target;
        this.listener = listener;
    }
}
