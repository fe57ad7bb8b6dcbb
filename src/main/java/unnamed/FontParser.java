/*
 * Static utilities with no shared state. The font pair is used in order: getTempFile makes an
 * empty cache file, then copyToFile fills it from a raw resource, each turning I/O failures into
 * null or false. The context pair compares an element's key by identity. The colour helpers work
 * on packed ARGB ints and read alpha from the top byte.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/** Static helpers of several libraries (fonts, segments, contexts, colours). */
public final class FontParser {
    /** Stands for a closed segment list instead of a segment. */
    public static final Marker NO_SEGMENT = new Marker("CLOSED", 3);

    /** A new empty file in the cache directory, or null when none can be made. */
    public static File getTempFile(Context context) {
        try {
            // A null suffix makes createTempFile use .tmp, so file names start with .font and end
            // with .tmp.
            return File.createTempFile(".font", null, context.getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies a raw resource into file; false on any I/O failure. */
    public static boolean copyToFile(File file, Resources resources, int id) {
        // try-with-resources closes both streams even when a read or write throws, before false is
        // returned.
        try (InputStream in = resources.openRawResource(id); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, and only the bytes actually read are
            // written, so a short last chunk is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The context that element leaves without key: empty when element has that key. */
    public static ExecutionContext minusKeyOf(ContextElement element, ContextKey key) {
        return element.getKey() == key ? EmptyContext.INSTANCE : element;
    }

    /** element when it has key, else null. */
    public static ContextElement getOf(ContextElement element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    /** color with its alpha scaled by alpha (0..255). */
    public static int withAlpha(int color, int alpha) {
        // For example, color 0x80FF0000 with alpha 128 gives 128*128/255 = 64, so the result is
        // 0x40FF0000. alpha must stay within 0..255 for the result to fit the top byte.
        return (color & 0xFFFFFF) | (((color >>> 24) * alpha / 255) << 24);
    }

    /** The Kotlin name of a Java class name, or null when it has none of its own. */
    public static String kotlinNameOf(String className) {
        return null;
    }

    /** The WebView APK's provider factory, made by its glue class. */
    public static InvocationHandler createInvocationHandler()
            throws ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Passing false loads the glue class from WebView's class loader without running its
        // static initialisers.
        Class<?> glue = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false,
                WebView.getWebViewClassLoader());
        return (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
    }

    /** handler seen as the boundary interface type; null stays null. */
    public static Object asBoundaryInterface(Class<?> type, InvocationHandler handler) {
        // The proxy routes every call on the interface to handler.
        return handler == null ? null : Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** The theme's colour for attr, or defaultColor when the theme has no colour there. */
    public static int themeColorOrDefault(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        // Only colour-int types are accepted; a reference, dimension or other type falls back to
        // defaultColor. The true argument resolves references first.
        return context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : defaultColor;
    }

    /** The colour of view's theme for attr (0 when the theme has none). */
    public static int themeColor(View view, int attr) {
        return themeColorOrDefault(view.getContext(), attr, 0);
    }

    /** The ripple colours to use for colors; none (transparent) when null. */
    public static ColorStateList toRippleColor(ColorStateList colors) {
        return colors != null ? colors : ColorStateList.valueOf(0);
    }

    /** overlay drawn over background: the two colours composited by their alphas. */
    public static int blendAlpha(int background, int overlay) {
        // Straight-alpha source-over blending: a = 255 - (255-ba)(255-fa)/255, so for example ba
        // 255 with any fa gives 255.
        int fa = overlay >>> 24, ba = background >>> 24;
        int a = 255 - (255 - ba) * (255 - fa) / 255;
        int result = a << 24;
        // Each pass blends one channel, at shifts 0, 8 and 16. When both alphas are 0, a is 0 and
        // the loop is skipped, so nothing divides by zero and the result is 0.
        for (int shift = 0; shift < 24 && a != 0; shift += 8) {
            int f = overlay >> shift & 255, b = background >> shift & 255;
            // For example, an opaque white background under black at fa 128 gives (0 +
            // 255*255*127)/(255*255) = 127 per channel.
            result |= (255 * f * fa + b * ba * (255 - fa)) / (a * 255) << shift;
        }
        return result;
    }
}
