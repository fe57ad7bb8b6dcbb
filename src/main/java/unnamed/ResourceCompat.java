/*
 * Static pass-throughs to Context.getColorStateList and Context.getDrawable. These resolve against
 * the context's theme and need API 23 and API 21 respectively.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** Theme-aware resource loading. */
public final class ResourceCompat {
    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
