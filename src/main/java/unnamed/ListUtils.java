package unnamed;

import java.util.Collection;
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

    /**
     * The size of a Collection, or 10 for any other Iterable.
     */
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
