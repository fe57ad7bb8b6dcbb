/*
 * Keeps a small LRU cache of typefaces and loads fonts from resources by copying them to a
 * temporary file. cacheKey builds the string that indexes the cache. loadFamily always reports
 * failure. loadFromResources does the round trip through the file.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import java.io.File;

/** Loading and caching of font resources. */
public final class Fonts {
    /** Loaded typefaces by cacheKey. */
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);
    public static final Fonts loader = new Fonts();

    public static String cacheKey(Resources resources, int id, String path, int cookie, int style) {
        // For example, package app, path res/font/a.ttf, cookie 1, id 7 and style 0 give
        // app-res/font/a.ttf-1-7-0.
        return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style;
    }

    /**
     * A parsed family lists no font files here, so nothing can be loaded from it: the callback
     * hears onFailure and null is returned.
     */
    public static Typeface loadFamily(Context context, FontFamily family, Resources resources, int id, String path,
            int cookie, int style, FontCallback callback) {
        callback.onFailure();
        return null;
    }

    /** Copies the font resource to a temporary file and loads it from there; null on failure. */
    public Typeface loadFromResources(Context context, Resources resources, int id, String path, int style) {
        File file = FontParser.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            return FontParser.copyToFile(file, resources, id) ? Typeface.createFromFile(file.getPath()) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The finally deletes the temporary file on every path, success included, so no copies
            // are left in the cache directory.
            file.delete();
        }
    }
}
