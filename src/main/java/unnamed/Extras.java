/*
 * The LinkedHashMap returns entries in the order they were inserted when iterated.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Extra values handed to a ModelFactory, by key. */
public class Extras {
    public final Map<Object, Object> map = new LinkedHashMap<>();
}
