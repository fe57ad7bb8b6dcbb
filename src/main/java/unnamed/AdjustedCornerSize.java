/*
 * Wraps another CornerSize and adds a fixed amount to its result, never going below zero. Nested
 * wrappers are flattened at construction, so equals and hashCode compare one base size and one
 * total adjustment.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class AdjustedCornerSize implements CornerSize {
   public final CornerSize wrapped;
   public final float adjustment;
   
   @Override
   public float getCornerSize(RectF bounds) {
      // A negative sum is clamped to 0: a base of 4 with an adjustment of -6 gives 0.
      return Math.max(0F, this.wrapped.getCornerSize(bounds) + this.adjustment);
   }
   
   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof AdjustedCornerSize)) {
         return false;
      } else {
         AdjustedCornerSize that = (AdjustedCornerSize)other;
         // Because of flattening, adding +2 and then +3 around the same base equals wrapping that
         // base once with +5.
         return this.wrapped.equals(that.wrapped) && this.adjustment == that.adjustment;
      }
   }
   
   @Override
   public int hashCode() {
      Object[] values = new Object[]{this.wrapped, this.adjustment};
      return Arrays.hashCode(values);
   }
   
   public AdjustedCornerSize(float adjustment, CornerSize other) {
      // Flatten nested adjustments into a single one.
      while (other instanceof AdjustedCornerSize) {
         // For example, new AdjustedCornerSize(3, new AdjustedCornerSize(2, base)) stores base
         // with an adjustment of 5.
         adjustment += ((AdjustedCornerSize) other).adjustment;
         other = ((AdjustedCornerSize) other).wrapped;
      }
      
      this.wrapped = other;
      this.adjustment = adjustment;
   }
}
