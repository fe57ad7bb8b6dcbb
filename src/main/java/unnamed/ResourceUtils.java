/*
 * Reads a dimension attribute as pixels from a TypedArray, falling back to defValue when the
 * attribute is not set. context is accepted but unused.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

/** Reading resource values. */
public final class ResourceUtils {
    private ResourceUtils() {}

    public static int getDimensionPixelSize(Context context, TypedArray attributes, int index, int defValue) {
        return attributes.getDimensionPixelSize(index, defValue);
    }
}
