/*
 * Holds the drawables, host view and fade animator of a fast-scroll bar; animationState records
 * which fade phase the animator is in.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

/** A fast-scroll bar drawn over a list: its thumb and track and the view they belong to. */
public class ScrollbarDecoration {
    public Drawable thumb;
    public Drawable track;
    public View hostView;
    /** Fades the bar in and out. */
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /** 0 hidden, 1 fading in, 2 shown, 3 fading out. */
    public int animationState;
}
