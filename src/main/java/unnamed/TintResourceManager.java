/*
 * Process-wide drawable loader: getInstance lazily makes one shared object, createTintFilter
 * builds a color filter, and getDrawable goes straight to the Context.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Loads drawables for the tinting drawable manager. */
public final class TintResourceManager {
    /** The blend mode of a tint that names none. */
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
    private static TintResourceManager instance;
    public DrawableTintHooks hooks;

    /**
     * Synchronized on the class so two threads calling first at the same time still share a single
     * instance.
     */
    public static synchronized TintResourceManager getInstance() {
        if (instance == null) {
            instance = new TintResourceManager();
        }
        return instance;
    }

    public static PorterDuffColorFilter createTintFilter(int color, PorterDuff.Mode mode) {
        // Builds a new filter on every call; nothing is cached.
        return new PorterDuffColorFilter(color, mode);
    }

    public Drawable getDrawable(Context context, int id) {
        return getDrawable(context, id, false);
    }

    /** The drawable of resource id; failIfNotKnown has no effect as no drawable is special-cased. */
    public Drawable getDrawable(Context context, int id, boolean failIfNotKnown) {
        // Context.getDrawable throws Resources.NotFoundException for an id that does not exist,
        // and it is not caught here.
        return context.getDrawable(id);
    }
}
