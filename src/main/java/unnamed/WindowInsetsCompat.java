/*
 * Wraps platform WindowInsets in an implementation chosen by SDK level, with the shared CONSUMED
 * instance picked once at class load. toWindowInsetsCompat also copies root insets, the root view
 * and system UI visibility when the view is attached. toWindowInsets returns the platform object
 * only for InsetsImpl20-based implementations. equals and hashCode delegate to the implementation.
 */
package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;
import java.util.WeakHashMap;

public final class WindowInsetsCompat {
   public static WindowInsetsCompat CONSUMED;
   public final InsetsImpl impl;

   static {
      int sdk = Build.VERSION.SDK_INT;
      // CONSUMED uses only the 34 and 30 thresholds, unlike the constructor, which also branches
      // at 31, 29 and 28.
      if(sdk >= 34) {
         CONSUMED = InsetsImpl34.CONSUMED;
      } else if(sdk >= 30) {
         CONSUMED = InsetsImpl30.CONSUMED;
      } else {
         CONSUMED = InsetsImpl.CONSUMED;
      }

   }

   public WindowInsetsCompat() {
      this.impl = new InsetsImpl(this);
   }

   /**
    * The checks run newest first, so each device gets the highest branch at or below its level:
    * SDK 32 gets WindowInsetsImpl.
    */
   public WindowInsetsCompat(WindowInsets insets) {
      int sdk = Build.VERSION.SDK_INT;
      if(sdk >= 34) {
         this.impl = new InsetsImpl34(this, insets);
      } else if(sdk >= 31) {
         this.impl = new WindowInsetsImpl(this, insets);
      } else if(sdk >= 30) {
         this.impl = new InsetsImpl30(this, insets);
      } else if(sdk >= 29) {
         this.impl = new InsetsImpl29(this, insets);
      } else if(sdk >= 28) {
         this.impl = new InsetsImpl28(this, insets);
      } else {
         this.impl = new InsetsImpl20(this, insets);
      }

   }

   /**
    * Subtracts per side and clamps each side at 0: a left of 10 minus 15 becomes 0. When no side
    * changes, the same Insets object is returned.
    */
   public static Insets insetInsets(Insets insets, int left, int top, int right, int bottom) {
      int newLeft = Math.max(0, insets.left - left);
      int newTop = Math.max(0, insets.top - top);
      int newRight = Math.max(0, insets.right - right);
      int newBottom = Math.max(0, insets.bottom - bottom);
      if(newLeft != insets.left || newTop != insets.top || newRight != insets.right || newBottom != insets.bottom) {
         insets = Insets.of(newLeft, newTop, newRight, newBottom);
      }

      return insets;
   }

   public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
      // A null insets argument throws NullPointerException here.
      WindowInsetsCompat compat = new WindowInsetsCompat(Objects.requireNonNull(insets));
      // Root insets, root view and visibility flags are copied only for a view that is attached to
      // a window. Otherwise the wrapper carries the insets alone.
      if(view != null && view.isAttachedToWindow()) {
         WeakHashMap registry = ViewCompatState.viewMap;
         WindowInsetsCompat rootInsets = ViewCompatState.getRootInsets(view);
         InsetsImpl impl = compat.impl;
         impl.setRootInsets(rootInsets);
         impl.setRootView(view.getRootView());
         impl.setSystemUiVisibility(view.getWindowSystemUiVisibility());
      }

      return compat;
   }

   public final WindowInsets toWindowInsets() {
      InsetsImpl impl = this.impl;
      WindowInsets platformInsets;
      // A plain InsetsImpl, as built by the no-argument constructor, is not an InsetsImpl20, so it
      // yields null.
      if(impl instanceof InsetsImpl20) {
         platformInsets = ((InsetsImpl20)impl).platformInsets;
      } else {
         platformInsets = null;
      }

      return platformInsets;
   }

   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(!(other instanceof WindowInsetsCompat)) {
            return false;
         }
         return Objects.equals(this.impl, ((WindowInsetsCompat)other).impl);
      }
      return true;
   }

   @Override
   public final int hashCode() {
      InsetsImpl impl = this.impl;
      // Matches equals, which compares implementations with Objects.equals, so equal wrappers hash
      // alike.
      if(impl == null) {
         return 0;
      }
      return impl.hashCode();
   }
}
