/*
 * Thin static wrappers over Kotlin's collection functions, plus joinToString and getOrNull written
 * out here. The results of distinct, toList, take, setOf and toSet are read-only. distinct and
 * toSet compare with equals and hashCode and keep first-seen order, so [b, a, b] gives [b, a].
 */
package unnamed;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

/**
 * Static collection helpers, delegating to the Kotlin standard library.
 */
public final class CollectionUtils {
    private CollectionUtils() {}

    /**
     * The elements without repeats, in first-seen order.
     */
    public static <T> List<T> distinct(Iterable<? extends T> items) {
        return CollectionsKt.distinct(items);
    }

    public static <T> boolean contains(Iterable<? extends T> items, T element) {
        // Compares with equals, so a null element matches a null entry.
        return CollectionsKt.contains(items, element);
    }

    /**
     * A read-only copy of the elements, in iteration order.
     */
    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    /**
     * The first n elements (all of them when there are fewer).
     */
    public static <T> List<T> take(int n, Iterable<? extends T> items) {
        // For example, take(2, [x, y, z]) gives [x, y], and take(5, [x]) gives [x].
        return CollectionsKt.take(items, n);
    }

    /**
     * A read-only set of the elements, in the given order.
     */
    @SafeVarargs
    public static <T> Set<T> setOf(T... elements) {
        // Repeated elements are kept once, at their first position.
        return SetsKt.setOf(elements);
    }

    /**
     * A read-only set of the elements, in iteration order.
     */
    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }

    /**
     * The elements joined with separator between prefix and postfix (null means empty), each
     * turned into text by transform; defaults is Kotlin's default-argument mask and is not used.
     */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, NextFunction transform, int defaults) {
        // For example, items [a, b] with separator ", ", prefix "[" and postfix "]" give "[a, b]";
        // with no items, the result is just prefix + postfix.
        StringBuilder sb = new StringBuilder(prefix == null ? "" : prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) sb.append(separator);
            first = false;
            // With no transform, append(Object) uses the item's String.valueOf, so a null item
            // becomes "null".
            sb.append(transform == null ? item : transform.invoke(item));
        }
        return sb.append(postfix == null ? "" : postfix).toString();
    }

    /** The element at index, or null when index is outside the list. */
    public static <T> T getOrNull(int index, List<T> list) {
        // A negative index or one at size or beyond gives null, and so does a stored null, so
        // callers cannot tell the two apart.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
