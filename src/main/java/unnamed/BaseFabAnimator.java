/*
 * Base for animating an extended floating action button: subclasses supply the animation run and
 * its end handling. The base keeps the button, its context, optional show and hide specs, and the
 * callback object shared with other animators.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;

public abstract class BaseFabAnimator {
  public AnimationSpec hideAnimator;
  public AnimationSpec showAnimator;

  public final CodedWriter callback;


  public final ArrayList listeners = new ArrayList();
  public final Context context;
  public final ExtendedFloatingActionButton fab;

  public BaseFabAnimator(
      ExtendedFloatingActionButton fab, CodedWriter callback) {
    this.fab = fab;
    // The context is read from the button once, at construction.
    this.context = fab.getContext();
    this.callback = callback;
  }

  
  public abstract void onAnimationEnd(Animator animation);

  public abstract void performAnimation();

  /**
   * Detaches from the shared callback by clearing its value, the running animator.
   */
  public void clearCallback() {
    callback.value = null;
  }
}
