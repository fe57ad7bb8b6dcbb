/*
 * Drawable.ConstantState that passes theme and configuration queries to a base state and wraps
 * each drawable it creates in a new WrappedDrawable. Each newDrawable variant asks the base with
 * the same arguments, stores the result as the wrapper's wrapped drawable and gives it the
 * wrapper's callback.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class WrappedConstantState extends Drawable.ConstantState {
   public final Drawable.ConstantState base;
   
   @Override
   public boolean canApplyTheme() {
      return this.base.canApplyTheme();
   }
   
   @Override
   public int getChangingConfigurations() {
      return this.base.getChangingConfigurations();
   }
   
   @Override
   public Drawable newDrawable() {
      // The wrapper is created with null and filled in afterwards. The inner drawable receives the
      // wrapper's callback field as its Drawable.Callback.
      WrappedDrawable drawable = new WrappedDrawable(null);
      drawable.wrapped = this.base.newDrawable();
      drawable.wrapped.setCallback(drawable.callback);
      return drawable;
   }
   
   @Override
   public Drawable newDrawable(Resources res) {
      WrappedDrawable drawable = new WrappedDrawable(null);
      drawable.wrapped = this.base.newDrawable(res);
      drawable.wrapped.setCallback(drawable.callback);
      return drawable;
   }
   
   @Override
   public Drawable newDrawable(Resources res, Resources.Theme theme) {
      WrappedDrawable drawable = new WrappedDrawable(null);
      // The theme is passed through so the base state can resolve theme attributes for the new
      // drawable.
      drawable.wrapped = this.base.newDrawable(res, theme);
      drawable.wrapped.setCallback(drawable.callback);
      return drawable;
   }
   
   public WrappedConstantState(Drawable.ConstantState base) {
      this.base = base;
   }
}
