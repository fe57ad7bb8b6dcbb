/*
 * Reacts to lifecycle events with one of three behaviours, chosen by an integer kind and applied
 * to a target object. Kind 0 cancels pending input on stop. Kind 1 releases resources held by the
 * activity on destroy. Other kinds keep a started flag in step with start and stop events.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public final class LifecycleCallback implements LifecycleObserver {
  public final int kind;
  public final Object target;

  public LifecycleCallback(int kindVal, Object targetObj) {
    this.kind = kindVal;
    this.target = targetObj;
  }

  @Override
  public final void onStateChanged(LifecycleOwner source, LifecycleEvent event) {
    int kind = this.kind;
    Object target = this.target;
    // Kinds 0 and 1 expect a HostActivity target, and any other kind expects a StartedState. A
    // mismatched target throws ClassCastException.
    switch (kind) {
      case 0: {
        Activity activity = (HostActivity) target;
        if (event == LifecycleEvent.ON_STOP) {
          Window window = activity.getWindow();
          if (window != null) {
            // peekDecorView returns the decor view only if it already exists, so a stop before any
            // view was created does nothing.
            View decorView = window.peekDecorView();
            if (decorView != null) {
              decorView.cancelPendingInputEvents();
            }
          }
        }
        return;
      }
      case 1: {
        HostActivity activity = (HostActivity) target;
        if (event == LifecycleEvent.ON_DESTROY) {
          activity.contextHolder.context = null;
          // During a configuration change the activity is recreated, so its view models are kept
          // for the new instance.
          if (!activity.isChangingConfigurations()) {
            activity.getViewModelStore().clear();
          }

          PendingDrawListener listener = activity.pendingDrawListener;
          Activity listenerActivity = listener.activity;
          // The listener is taken off the decor view both as a queued runnable and as a draw
          // listener, so neither can reach the destroyed activity.
          listenerActivity.getWindow().getDecorView().removeCallbacks(listener);
          listenerActivity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(listener);
        }
        return;
      }
      default: {
        StartedState holder = (StartedState) target;
        if (event == LifecycleEvent.ON_START) {
          holder.started = true;
        } else if (event == LifecycleEvent.ON_STOP) {
          holder.started = false;
        }
        return;
      }
    }
  }
}
