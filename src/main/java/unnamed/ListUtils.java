package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Builds read-only lists.
 */
public final class ListUtils {
    private ListUtils() {}

    /**
     * A fixed-size list backed by the given elements.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}
