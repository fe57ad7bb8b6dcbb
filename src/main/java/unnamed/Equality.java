/*
 * Gathers unrelated static helpers for null-aware equality, JSON wrapping, a single-element list
 * and a lateinit error, plus onFailed, an instance method that does nothing. diagonalComparator
 * subtracts the x values, so it orders correctly only while the difference fits in an int. For
 * example, x values 3 and 7 give -4, so the operation at 3 sorts first.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.UninitializedPropertyAccessException;

import org.json.JSONObject;

/**
 * Null-safe helpers for comparisons.
 */
public class Equality {
    public Equality() {}

    /** Orders DiffOperations by their old-list start. */
    public static final Comparator<DiffOperation> diagonalComparator = (a, b) -> a.x - b.x;

    /**
     * True when both are null or a.equals(b).
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The value as a JSON value: null becomes JSONObject.NULL, maps, collections and arrays become
     * JSON objects and arrays.
     */
    public static Object wrap(Object value) {
        return JSONObject.wrap(value);
    }

    /**
     * Throws for a late-initialised property read before it was set.
     */
    public static void throwUninitialized(String propertyName) {
        throw new UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }

    /**
     * A read-only list holding only element.
     */
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    /**
     * EmojiCompat's init-callback role: told when loading the emoji font fails. Nothing to do.
     */
    public void onFailed(Throwable error) {
    }
}
