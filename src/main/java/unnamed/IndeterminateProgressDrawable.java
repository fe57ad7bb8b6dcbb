/*
 * Draws an indeterminate progress indicator. The painter (delegate) owns the geometry, and the
 * animator supplies the segment positions and colors. The constructor points both of them back at
 * this drawable. draw clips, lets the painter transform the canvas, paints the track, then paints
 * one segment per animator color. setVisibleInternal cancels the animator when the drawable is not
 * running, and starts it when the drawable becomes visible with animation.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.Settings;

public final class IndeterminateProgressDrawable extends AnimatedVisibilityDrawable {
   public IndeterminateAnimator animator;
   public final IndicatorPainter delegate;

   public IndeterminateProgressDrawable(Context context, IndicatorSpec spec, IndicatorPainter delegate, IndeterminateAnimator animator) {
      super(context, spec);
      this.delegate = delegate;
      // The back-references let the painter read show/hide state and alpha from this drawable, as
      // LinearIndicatorDelegate does through drawable.isShowing() and totalAlpha.
      delegate.drawable = this;
      this.animator = animator;
      animator.drawable = this;
   }

   @Override
   public final void draw(Canvas canvas) {
      Rect clipBounds = new Rect();
      Rect bounds = this.getBounds();
      // Drawing is skipped when the bounds are empty, when the drawable is hidden, or when
      // getClipBounds reports an empty clip.
      if(!bounds.isEmpty() && this.isVisible() && canvas.getClipBounds(clipBounds)) {
         // The matching restore below undoes the translate, scale and clip that adjustCanvas
         // applies, so they do not leak into later drawing on the same canvas.
         canvas.save();
         Rect drawBounds = this.getBounds();
         float growFraction = this.getGrowFraction();
         IndicatorPainter delegate = this.delegate;
         delegate.spec.validate();
         delegate.adjustCanvas(canvas, drawBounds, growFraction);
         Paint paint = this.paint;
         // The track must be filled before any segment, because the linear painter builds in
         // fillTrack the clipPath that fillIndicator clips to.
         delegate.fillTrack(canvas, paint);

         // segmentPositions holds two floats per color: segment i=1 reads its start from index 2
         // and its end from index 3.
         for(int i = 0; i < this.animator.segmentColors.length; ++i) {
            IndeterminateAnimator animator = this.animator;
            int offset = i * 2;
            float start = animator.segmentPositions[offset];
            float end = animator.segmentPositions[offset + 1];
            int color = animator.segmentColors[i];
            this.delegate.fillIndicator(canvas, paint, start, end, color);
         }

         canvas.restore();
      }
   }

   @Override
   public final int getIntrinsicHeight() {
      return this.delegate.getPreferredHeight();
   }

   @Override
   public final int getIntrinsicWidth() {
      return this.delegate.getPreferredWidth();
   }

   @Override
   public final boolean setVisibleInternal(boolean visible, boolean restart, boolean animate) {
      boolean changed = super.setVisibleInternal(visible, restart, animate);
      if(!this.isRunning()) {
         this.animator.cancel();
      }

      AnimatorDurationScaleProvider scaleProvider = this.scaleProvider;
      ContentResolver resolver = this.context.getContentResolver();
      scaleProvider.getClass();
      Settings.Global.getFloat(resolver, "animator_duration_scale", 1.0F);
      // Start is requested only when the drawable turns visible with animate set. Hiding leaves
      // the animator untouched here.
      if(visible && animate) {
         this.animator.start();
      }

      return changed;
   }
}
