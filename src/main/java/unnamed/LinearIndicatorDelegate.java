/*
 * Paints a horizontal bar indicator. adjustCanvas moves the origin to the bar's center, flips the
 * canvas as the spec and show/hide state require, clips it to the bar strip, and records width,
 * height and cornerRadius scaled by growFraction. fillTrack then draws the full rounded track and
 * keeps its outline as clipPath. fillIndicator draws segments clipped to that outline. The calls
 * must come in that order, because fillIndicator uses the path built by fillTrack.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public final class LinearIndicatorDelegate extends IndicatorPainter {
   public Path clipPath;
   public float cornerRadius;
   public float height;
   /**
    * 300 is the width used until adjustCanvas first copies the real bounds width.
    */
   public float width = 300.0F;

   public LinearIndicatorDelegate(LinearIndicatorSpec spec) {
      super(spec);
   }

   @Override
   public final void adjustCanvas(Canvas canvas, Rect bounds, float growFraction) {
      this.width = bounds.width();
      LinearIndicatorSpec linearSpec = (LinearIndicatorSpec)this.spec;
      float thickness = linearSpec.thickness;
      float centerX = (float)bounds.left + (float)bounds.width() / 2.0F;
      float centerY = (float)bounds.top + (float)bounds.height() / 2.0F;
      // Pushes the bar to the bottom of taller bounds: with height 20 and thickness 4 the offset
      // is 8, so the bar spans top+16 to top+20. Bounds shorter than the thickness give 0.
      float offset = Math.max(0.0F, ((float)bounds.height() - ((LinearIndicatorSpec)this.spec).thickness) / 2.0F);
      canvas.translate(centerX, centerY + offset);
      // Inverted mirrors horizontally, so segment positions run from right to left.
      if(linearSpec.inverted) {
         canvas.scale(-1.0F, 1.0F);
      }

      // && binds tighter than ||, so the vertical flip applies when showing with showBehavior 1,
      // or when hiding with hideBehavior 2.
      if(drawable.isShowing() && linearSpec.showBehavior == 1 || drawable.isHiding() && linearSpec.hideBehavior == 2) {
         canvas.scale(1.0F, -1.0F);
      }

      if(drawable.isShowing() || drawable.isHiding()) {
         // Keeps a shrinking bar anchored to one edge: thickness 4 and growFraction 0.5 shift by
         // -1, and the bar of height 2 spans -2 to 0, the top of the clip strip. At growFraction 1
         // there is no shift.
         canvas.translate(0.0F, ((LinearIndicatorSpec)this.spec).thickness * (growFraction - 1.0F) / 2.0F);
      }

      float width = this.width;
      canvas.clipRect(-width / 2.0F, -thickness / 2.0F, width / 2.0F, thickness / 2.0F);
      this.height = ((LinearIndicatorSpec)this.spec).thickness * growFraction;
      this.cornerRadius = ((LinearIndicatorSpec)this.spec).cornerRadius * growFraction;
   }

   @Override
   public final void fillIndicator(Canvas canvas, Paint paint, float start, float end, int color) {
      // An empty segment, with start equal to end, draws nothing.
      if(start != end) {
         // Positions are fractions of the width, measured from the left edge -width/2. With width
         // 300, start 0.5 and cornerRadius 2, left is -150+150-4 = -4.
         float left = -this.width / 2.0F + this.width * start - this.cornerRadius * 2.0F;
         paint.setStyle(Paint.Style.FILL);
         paint.setAntiAlias(true);
         paint.setColor(color);
         canvas.save();
         // Clipping to the track outline trims the extended segment so it stays inside the track's
         // rounded shape.
         canvas.clipPath(this.clipPath);
         RectF rect = new RectF(left, -this.height / 2.0F, -this.width / 2.0F + this.width * end, this.height / 2.0F);
         float radius = this.cornerRadius;
         canvas.drawRoundRect(rect, radius, radius, paint);
         canvas.restore();
      }
   }

   @Override
   public final void fillTrack(Canvas canvas, Paint paint) {
      // The track color is combined with the drawable's current totalAlpha through
      // FontParser.withAlpha.
      int trackColor = FontParser.withAlpha(((LinearIndicatorSpec)this.spec).trackColor, drawable.totalAlpha);
      paint.setStyle(Paint.Style.FILL);
      paint.setAntiAlias(true);
      paint.setColor(trackColor);
      // A new path is built on every call from the width, height and cornerRadius set by the
      // latest adjustCanvas.
      this.clipPath = new Path();
      RectF rect = new RectF(-this.width / 2.0F, -this.height / 2.0F, this.width / 2.0F, this.height / 2.0F);
      float radius = this.cornerRadius;
      this.clipPath.addRoundRect(rect, radius, radius, Path.Direction.CCW);
      canvas.drawPath(this.clipPath, paint);
   }

   @Override
   public final int getPreferredHeight() {
      return ((LinearIndicatorSpec)this.spec).thickness;
   }

   @Override
   public final int getPreferredWidth() {
      // Under the Drawable convention, -1 reports no intrinsic width, so the bar takes whatever
      // width it is given.
      return -1;
   }
}
