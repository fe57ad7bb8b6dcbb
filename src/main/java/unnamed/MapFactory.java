/*
 * Turns Pair objects into insertion-ordered LinkedHashMaps, from either varargs or any Iterable
 * whose elements are all Pair.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds maps from pairs.
 */
public final class MapFactory {
    private MapFactory() {}

    /**
     * A map keeping the pairs' order; a later pair replaces an earlier one with the same key.
     */
    public static <K, V> Map<K, V> mapOf(Pair... pairs) {
        // Sizing example: 2 pairs give capacity 3, and 4 pairs give 4 / 0.75 = 5.33, truncated to
        // 5, plus 1 = 6. This leaves room for every pair under the default 0.75 load factor.
        LinkedHashMap<K, V> map = new LinkedHashMap<>(pairs.length < 3 ? pairs.length + 1 : (int) (pairs.length / 0.75f) + 1);
        for (Pair pair : pairs) {
            map.put((K) pair.first, (V) pair.second);
        }
        return map;
    }

    /** A map of the pairs in iteration order, like mapOf. */
    public static <K, V> Map<K, V> toMap(Iterable pairs) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (Object pair : pairs) {
            map.put((K) ((Pair) pair).first, (V) ((Pair) pair).second);
        }
        return map;
    }
}
