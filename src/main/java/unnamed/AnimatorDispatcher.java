/*
 * Routes a ValueAnimator's value on each frame to one of two jobs, fixed by kind at construction.
 * Kind 0 copies the fraction into a bottom sheet's background drawable state. Any other kind fades
 * a scrollbar's thumb and track together, then invalidates the host view. The target is cast on
 * every update, so it must match the kind.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Animator update listener whose action is chosen by {@link #kind} and applied to {@link #target}. */
public final class AnimatorDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimatorDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (kind) {
            case 0: { // animate the bottom sheet background
                float fraction = (Float) valueAnimator.getAnimatedValue();
                SheetBackground background = ((BottomSheetBehavior) target).materialShapeDrawable;
                if (background != null) {
                    SheetBackgroundState bs = background.state;
                    // Equal fractions are skipped, so the drawable is not marked dirty or
                    // invalidated on frames where nothing changed.
                    if (bs.interpolation != fraction) {
                        bs.interpolation = fraction;
                        background.dirty = true;
                        background.invalidateSelf();
                    }
                }
                return;
            }
            default: { // scrollbar fade
                float fraction = (Float) valueAnimator.getAnimatedValue();
                // The cast truncates, so 0.5 gives alpha 127 and 1.0 gives 255; thumb and track
                // always share one alpha.
                int alpha = (int) (fraction * 255.0f);
                ScrollbarDecoration self = (ScrollbarDecoration) target;
                self.thumb.setAlpha(alpha);
                self.track.setAlpha(alpha);
                self.hostView.invalidate();
                return;
            }
        }
    }
}
