/*
 * Forwards animator events to an AnimationController. Kind 0 steps the frame on each repeat, and
 * kind 1 finishes the controller when the animation ends and then reports its index to any
 * callback.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationCallbackAdapter extends AnimatorListenerAdapter {
   public final AnimationController owner;
   public final int kind;

   @Override
   public void onAnimationRepeat(Animator animator) {
      super.onAnimationRepeat(animator);
      if (this.kind != 0) {
         return;
      }
      // Wraps back to the first frame, so frame 3 of 4 becomes 0, and dirty records that the frame
      // changed.
      this.owner.frame = (this.owner.frame + 1) % this.owner.config.frames.length;
      this.owner.dirty = true;
   }

   @Override
   public void onAnimationEnd(Animator animator) {
      super.onAnimationEnd(animator);
      if (this.kind != 1) {
         return;
      }
      this.owner.finish();
      IndexCallback callback = this.owner.callback;
      if (callback != null) {
         callback.onIndex(this.owner.index);
      }
   }

   public AnimationCallbackAdapter(AnimationController owner, int kind) {
      super();
      this.kind = kind;
      this.owner = owner;
   }


}
