package unnamed;

import java.util.Collection;

/**
 * Capacity hints for lists built from an Iterable.
 */
public final class ListUtils2 {
    private ListUtils2() {}

    /**
     * The size of a Collection, or 10 for any other Iterable.
     */
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
