/*
 * Provides a lazily created process-wide singleton that fetches drawables through a tint resource
 * manager, plus a static helper that applies a tint's color filter to a drawable for a given
 * state. The first getInstance call creates the instance and wires tint hooks into the manager.
 * getDrawable then delegates to that manager.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;

public final class DrawableManager {

  public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

  public TintResourceManager tintInfoCache;

  public static synchronized DrawableManager getInstance() {
    if (instance == null) {
      createInstance();
    }
    return instance;
  }

  public static DrawableManager instance;
  public static synchronized void createInstance() {
    if (instance == null) {
      instance = new DrawableManager();
      TintResourceManager tintInfo = instance.tintInfoCache = TintResourceManager.getInstance();
      DrawableTintHooks hooks = new DrawableTintHooks();
      // The hooks are assigned while holding the tint manager's own lock.
      synchronized (tintInfo) {
        tintInfo.hooks = hooks;
      }
    }
  }

  public static void applyTint(Drawable drawable, DrawableTint tint, int[] state) {
    int[] originalState = drawable.getState();
    // Tinting goes ahead only when mutate returns the same object. Otherwise the method logs and
    // returns without touching the drawable, because a filter would land on a different instance.
    if (drawable.mutate() != drawable) {
      Log.d("ResourceManagerInternal", "Mutated drawable is not the same instance as the input.");
      return;
    }

    // Reset the state so that a stateful LayerDrawable refreshes its layers.
    if (drawable instanceof LayerDrawable
        && drawable.isStateful()) {
      drawable.setState(new int[0]);
      drawable.setState(originalState);
    }

    if (!tint.hasTintList && !tint.hasTintMode) {
      drawable.clearColorFilter();
    } else {
      // An unset flag means the value is absent. A missing mode falls back to the default mode,
      // but a missing list leaves no color to use, so the filter is cleared.
      ColorStateList tintList = tint.hasTintList ? tint.tintList : null;
      PorterDuff.Mode tintMode = tint.hasTintMode ? tint.tintMode : TintResourceManager.DEFAULT_MODE;

      if (tintList != null && tintMode != null) {
        // Uses the list's color for the given state, or transparent when nothing matches.
        final int color = tintList.getColorForState(state, Color.TRANSPARENT);
        drawable.setColorFilter(TintResourceManager.createTintFilter(color, tintMode));
      } else {
        drawable.clearColorFilter();
      }
    }
  }

  public final synchronized Drawable getDrawable(Context context, int resourceId) {
    return tintInfoCache.getDrawable(context, resourceId);
  }
}
